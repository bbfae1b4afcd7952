/*
 * Creates an order on the platform. sendSpendAdd posts the game's order details together with the
 * logged-in user's id to the spend_add endpoint, waits for the reply and maps it into OrderMapper.
 * That mapper's pay_order_id is the platform's id for the order.
 */
package com.example.universalsdk.Pay.Controller;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentController {
    public OrderMapper sendSpendAdd(final String productId, final String price, final String title, final String body, final String game_player_id, final String game_player_name, final String server_id, final String server_name, final String order_id) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("spend_add"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            // Needs a logged-in user: the user info is filled in by LoginController.loginSuccess,
            // and getId is called on it here.
            put("user_id", CommonStatus.getInstance().getUserInfo().getId());
            put("product_id", productId);
            put("price", price);
            put("title", title);
            put("body", body);
            put("game_player_id", game_player_id);
            put("game_player_name", game_player_name);
            put("server_id", server_id);
            put("server_name", server_name);
            put("order_id", order_id);
        }}));
        // Gson maps the reply even when status is not 1; pay_order_id is then usually null, so
        // callers check getStatus first.
        return new Gson().fromJson(jsonObject.toString(), OrderMapper.class);
    }
}
