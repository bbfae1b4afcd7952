/*
 * Hosts the password login (UserLoginView) and SMS login (SmsLoginView) child fragments in the
 * same content container, showing one and hiding the other. Which methods are offered comes from
 * the login_status string in CommonStatus' icon mapper: "1" offers both with password first, "2"
 * offers password only, "3" offers SMS only. loginFun records the visible mode. Each switch button
 * updates it, swaps the highlight colour and commits a hide/show child transaction. The two child
 * fragments are created once per instance and reused whenever the view is rebuilt.
 */
package com.example.universalsdk.User.Login.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class BaseLoginView extends Fragment {

    /**
     * Set by setLoginFunLayout. It stays at its earlier value, null on the first build, when the
     * status matches no case, and null falls into the SMS branches below.
     */
    private EnumLoginFun     loginFun;
    private UserLoginView    userLoginView  = null;
    private SmsLoginView     smsLoginView   = null;

    private enum EnumLoginFun{
        PassFun,SmsFun;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_login_view"), container, false);
        // Width and height both take universalFloat, so the whole view is a square of that many
        // pixels.
        inflate.getLayoutParams().width = CommonStatus.getInstance().universalFloat;/*参数*/
        inflate.getLayoutParams().height = CommonStatus.getInstance().universalFloat;/*参数*/

        ViewGroup.LayoutParams layoutParams = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_logo")).getLayoutParams();
        // Logo height is 15% of universalFloat, so 1000 gives 150.
        layoutParams.height = Double.valueOf(0.15 * CommonStatus.getInstance().universalFloat /*参数*/ ).intValue();


        System.out.println("加载了");
        // Creating the children only when null keeps the same instances across repeated
        // onCreateView calls on this fragment.
        if(userLoginView == null)
            userLoginView = new UserLoginView();
        if(smsLoginView == null)
            smsLoginView = new SmsLoginView();

        // Must run before the transaction below, because it sets loginFun, which decides which
        // child is shown.
        setLoginFunLayout(inflate);

        ImageView logo = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_logo"));
        // The logo bitmap comes ready-made from CommonStatus rather than from a layout resource.
        logo.setImageBitmap(CommonStatus.getInstance().getHttpBitmap());

        FragmentManager fragmentManager = getChildFragmentManager();
        /*开启一个事务*/
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        /* 添加两个fragment*/
        // A view rebuilt on this instance finds them added already, and only shows and hides them.
        if (!userLoginView.isAdded())
            transaction.add(MResource.getIdByName(getContext(), "id", "baseLogin_Content"), userLoginView);
        if (!smsLoginView.isAdded())
            transaction.add(MResource.getIdByName(getContext(), "id", "baseLogin_Content"), smsLoginView);
        /* 隐藏另一个*/
        /* 隐藏 展示哪个就要根据类型而定因为只有两种界面的显示参数*/
        if (loginFun == EnumLoginFun.PassFun)
            transaction.hide(smsLoginView).show(userLoginView);/*默认显示登陆*/
        else
            transaction.hide(userLoginView).show(smsLoginView);
        // commit schedules the transaction, so the children are attached after this method
        // returns.
        transaction.commit();

        ((UniversalActivity)getActivity()).showAgeAppropriateView();
        return inflate;
    }


    /*设置可切换登录方式的布局*/
    private void setLoginFunLayout(View inflate) {
        /*显示应该显示的LoginFun  通过字符串获取登录方式*/
        switch (CommonStatus.getInstance().getIconMapper().getLogin_status()){
            // "1" keeps both switch buttons and starts on password login.
            case "1":
                loginFun = EnumLoginFun.PassFun;
                break;
            case "2":
                loginFun = EnumLoginFun.PassFun;
                // Hiding the SMS button and giving the password button a TableRow weight of 1 with
                // MATCH_PARENT lets it fill the row.
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchSmsLogin")).
                        setVisibility(View.GONE);/*仅显示密码登录*/
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchPassLogin")).
                        setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
                break;
            case "3":
                loginFun = EnumLoginFun.SmsFun;
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchPassLogin")).
                        setVisibility(View.GONE);/*仅显示验证码登录*/
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchSmsLogin")).
                        setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
                break;
            // For any other status the layout is untouched and loginFun is not reassigned.
            default:break;
        }
        final Button smsLogin  = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchSmsLogin"));
        // Unlike the int sizes elsewhere, floatValue keeps the fraction: 2% of 1000 gives 20.0.
        smsLogin.setTextSize(Double.valueOf(0.02 * CommonStatus.getInstance().universalFloat /*参数*/ ).floatValue());
        final Button passLogin = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchPassLogin"));
        passLogin.setTextSize(Double.valueOf(0.02 * CommonStatus.getInstance().universalFloat /*参数*/ ).floatValue());

        /*将初始颜色设置好*/
        if(loginFun == EnumLoginFun.PassFun) {
            // The universalColor text marks the active method, and black marks the inactive one.
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));/*参数*/
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));/*参数*/
        }else{
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));/*参数*/
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));/*参数*/
        }

        smsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard makes a tap on the method already shown do nothing.
                if(loginFun == EnumLoginFun.PassFun){
                    loginFun = EnumLoginFun.SmsFun;
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));/*参数*/
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));/*参数*/

                    // Hide and show, rather than replace, keep both child fragments and whatever
                    // they hold.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(userLoginView);
                    transaction.show(smsLoginView);
                    transaction.commit();
                }
            }
        });

        passLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the SMS handler: it acts only when switching away from SMS.
                if(loginFun == EnumLoginFun.SmsFun){
                    loginFun = EnumLoginFun.PassFun;
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));/*参数*/
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));/*参数*/

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(smsLoginView);
                    transaction.show(userLoginView);
                    transaction.commit();
                }
            }
        });
    }

}
