/*
 * Holds int string identifiers as public static final fields, read as R$string.<name>. Fields with
 * initializers are compile-time constants copied into callers. The ten left blank are assigned
 * once in the static block at the end and are read from this class at run time. Each field is only
 * an int, so nothing stops a string identifier from being passed where an R$id or R$layout one is
 * expected.
 */
package com.cybezo.widget;

public final class R$string
{

    /**
     * The first three fields are blank finals with no initializer. Each must be assigned exactly
     * once in the static block, and none can serve as a switch case label.
     */
    public static final int select_day;
    public static final int sans_serif;
    public static final int day_of_week_label_typeface;
    public static final int deleted_key = 0x7f080465;
    public static final int select_year;
    public static final int year_picker_description;
    public static final int day_picker_description;
    /**
     * Initialized in place, so a change to this value reaches a caller only when that caller is
     * recompiled.
     */
    public static final int radial_numbers_typeface = 0x7f0804df;
    /**
     * The multiplier fields hold int identifiers, not the multipliers themselves.
     * circle_radius_multiplier is 0x7f080461, and the 24-hour variant, 0x7f080462, is a separate
     * field.
     */
    public static final int circle_radius_multiplier = 0x7f080461;
    public static final int circle_radius_multiplier_24HourMode = 0x7f080462;
    public static final int ampm_circle_radius_multiplier = 0x7f08045c;
    public static final int numbers_radius_multiplier_inner = 0x7f080471;
    public static final int numbers_radius_multiplier_outer = 0x7f080473;
    public static final int numbers_radius_multiplier_normal = 0x7f080472;
    public static final int selection_radius_multiplier = 0x7f0804e5;
    public static final int text_size_multiplier_inner = 0x7f0804e8;
    public static final int text_size_multiplier_outer = 0x7f0804ea;
    public static final int text_size_multiplier_normal = 0x7f0804e9;
    public static final int select_hours = 0x7f0804e2;
    public static final int select_minutes = 0x7f0804e3;
    public static final int hour_picker_description = 0x7f08046a;
    public static final int minute_picker_description = 0x7f080470;
    public static final int abc_font_family_body_2_material = 0x7f080448;
    public static final int abc_font_family_body_1_material = 0x7f080447;
    public static final int abc_font_family_display_4_material = 0x7f08044e;
    public static final int abc_font_family_display_3_material = 0x7f08044d;
    public static final int abc_font_family_display_2_material = 0x7f08044c;
    public static final int abc_font_family_button_material = 0x7f080449;
    public static final int abc_font_family_display_1_material = 0x7f08044b;
    public static final int abc_font_family_menu_material = 0x7f080450;
    public static final int abc_font_family_headline_material = 0x7f08044f;
    public static final int abc_font_family_title_material = 0x7f080452;
    public static final int abc_font_family_subhead_material = 0x7f080451;
    public static final int abc_font_family_caption_material = 0x7f08044a;
    public static final int status_bar_notification_info_overflow = 0x7f080014;
    public static final int abc_action_menu_overflow_description = 0x7f080004;
    public static final int abc_toolbar_collapse_description = 0x7f080012;
    public static final int abc_capital_on = 0x7f080009;
    public static final int abc_capital_off = 0x7f080008;
    /**
     * completed, expired and notset are blank finals, like item_is_selected below. Reading any of
     * them first initializes R$string if that has not happened yet.
     */
    public static final int completed;
    public static final int expired;
    public static final int notset;
    /**
     * time_placeholder and time_separator are separate initialized constants, with values
     * 0x7f0804eb and 0x7f0804ec.
     */
    public static final int time_placeholder = 0x7f0804eb;
    public static final int item_is_selected;
    public static final int abc_action_bar_up_description = 0x7f080003;
    public static final int abc_action_mode_done = 0x7f080005;
    public static final int abc_shareactionprovider_share_with_application = 0x7f080011;
    public static final int abc_shareactionprovider_share_with = 0x7f080010;
    public static final int abc_searchview_description_voice = 0x7f08000f;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f080002;
    public static final int abc_searchview_description_search = 0x7f08000d;
    public static final int abc_searchview_description_submit = 0x7f08000e;
    public static final int abc_action_bar_home_description = 0x7f080000;
    public static final int abc_searchview_description_query = 0x7f08000c;
    public static final int abc_activitychooserview_choose_application = 0x7f080007;
    public static final int abc_searchview_description_clear = 0x7f08000b;
    public static final int abc_activity_chooser_view_see_all = 0x7f080006;
    public static final int abc_search_hint = 0x7f08000a;
    public static final int abc_action_bar_home_description_format = 0x7f080001;
    public static final int time_separator = 0x7f0804ec;
    public static final int cancel_label = 0x7f080047;
    public static final int done_label = 0x7f0800f5;
    public static final int search_menu_title = 0x7f080013;

    /**
     * Runs once at class initialization and assigns the ten blank finals. The order differs from
     * the declaration order, which is harmless because no assignment reads another field.
     */
    static
    {
        sans_serif = 0x7f0804e0;
        select_day = 0x7f0804e1;
        select_year = 0x7f0804e4;
        day_picker_description = 0x7f080464;
        year_picker_description = 0x7f0804f2;
        day_of_week_label_typeface = 0x7f080463;
        completed = 0x7f08008b;
        expired = 0x7f080181;
        item_is_selected = 0x7f08046b;
        notset = 0x7f0802a6;
    }

}
