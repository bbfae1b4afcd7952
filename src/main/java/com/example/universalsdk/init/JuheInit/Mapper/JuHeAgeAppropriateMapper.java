/*
 * Gson fills these public fields by name, so each must match the reply's key, for example pos_x
 * and content_url.
 */
package com.example.universalsdk.init.JuheInit.Mapper;

/**
 * The age-tip server's reply: whether to show the tip, its icon address, its place as fractions
 * of the screen, and the page a tap opens.
 */
public class JuHeAgeAppropriateMapper {
    public boolean success;
    public String icon;
    public double pos_x;
    public double pos_y;
    public String content_url;
}
