/*
 * Holds int layout identifiers as public static final fields, read as R$layout.<name>. Most are
 * initialized where they are declared and are inlined into callers at compile time. layout_dialog,
 * date_picker_dialog, date_time_set and year_label_text_view are blank finals filled by the static
 * block. They are therefore read from this class at run time and cannot be switch case labels.
 */
package com.cybezo.widget;

public final class R$layout
{

    public static final int contextform_cell_title=0x7f030060;
    /**
     * Left blank here, so the static block must give it exactly one value; adding a second
     * assignment or dropping the one below stops compilation.
     */
    public static final int layout_dialog;
    /**
     * This field is separate from R$id.time_picker_dialog. The two share a name but live in
     * different classes and hold different values, 0x7f030173 and 0x7f0f0428.
     */
    public static final int time_picker_dialog = 0x7f030173;
    public static final int date_picker_done_button = 0x7f030066;
    public static final int date_picker_view_animator = 0x7f030069;
    public static final int date_picker_header_view = 0x7f030067;
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
    public static final int abc_alert_dialog_material = 0x7f03000a;
    public static final int abc_alert_dialog_title_material = 0x7f03000b;
    public static final int abc_dialog_title_material = 0x7f03000c;
    public static final int abc_expanded_menu_layout = 0x7f03000d;
    public static final int abc_list_menu_item_checkbox = 0x7f03000e;
    public static final int abc_list_menu_item_icon = 0x7f03000f;
    public static final int abc_list_menu_item_layout = 0x7f030010;
    public static final int abc_list_menu_item_radio = 0x7f030011;
    public static final int abc_popup_menu_header_item_layout = 0x7f030012;
    public static final int abc_popup_menu_item_layout = 0x7f030013;
    public static final int abc_screen_content_include = 0x7f030014;
    public static final int abc_screen_simple = 0x7f030015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
    public static final int abc_screen_toolbar = 0x7f030017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
    public static final int abc_search_view = 0x7f030019;
    public static final int abc_select_dialog_material = 0x7f03001a;
    /**
     * date_picker_dialog and date_time_set are blank finals, while date_picker_selected_date
     * between them is an ordinary inlined constant. Only date_picker_selected_date can appear as a
     * switch case label.
     */
    public static final int date_picker_dialog;
    public static final int date_time_set;
    public static final int date_picker_selected_date = 0x7f030068;
    /**
     * year_label_text_view is blank like the others and gets its value in the static block.
     */
    public static final int year_label_text_view;
    public static final int select_dialog_item_material = 0x7f03014e;
    public static final int select_dialog_multichoice_material = 0x7f03014f;
    public static final int select_dialog_singlechoice_material = 0x7f030150;
    public static final int support_simple_spinner_dropdown_item = 0x7f03016b;
    public static final int time_header_label = 0x7f030172;
    public static final int notification_action = 0x7f03011d;
    public static final int notification_action_tombstone = 0x7f03011e;
    public static final int notification_media_action = 0x7f03011f;
    public static final int notification_media_cancel_action = 0x7f030120;
    public static final int notification_template_big_media = 0x7f030121;
    public static final int notification_template_big_media_custom = 0x7f030122;
    public static final int notification_template_big_media_narrow = 0x7f030123;
    public static final int notification_template_big_media_narrow_custom = 0x7f030124;
    public static final int notification_template_custom_big = 0x7f030125;
    public static final int notification_template_icon_group = 0x7f030126;
    public static final int notification_template_lines_media = 0x7f030127;
    public static final int notification_template_media = 0x7f030128;
    public static final int notification_template_media_custom = 0x7f030129;
    public static final int notification_template_part_chronometer = 0x7f03012a;
    public static final int notification_template_part_time = 0x7f03012b;

    /**
     * Runs once when R$layout is initialized. Its four assignments do not depend on each other, so
     * their order may change freely.
     */
    static
    {
        layout_dialog = 0x7f0300dd;
        date_time_set = 0x7f03006a;
        date_picker_dialog = 0x7f030065;
        year_label_text_view = 0x7f03018f;
    }
}
