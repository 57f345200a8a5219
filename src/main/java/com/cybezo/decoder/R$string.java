/*
 * Binds string resource names to fixed int values used to look up text. The fields are ints, not
 * text: code must pass one to a resource lookup such as getString to obtain the string, and
 * concatenating one directly yields digits such as 2131230765. Each is a compile-time constant
 * that the Java compiler inlines into readers, so a changed value needs those readers recompiled.
 */
package com.cybezo.decoder;

public final class R$string {
	/**
	 * 2131230720 is 0x7F080000 in the standard 0xPPTTEEEE packing, entry 0 of type 0x08. The abc_
	 * names from here through abc_toolbar_collapse_description, leaving out the font family ones,
	 * climb by one each to 2131230738.
	 */
	public static final int abc_action_bar_home_description = 2131230720;
	
	public static final int abc_action_bar_home_description_format = 2131230721;
	public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
	public static final int abc_action_bar_up_description = 2131230723;
	public static final int abc_action_menu_overflow_description = 2131230724;
	public static final int abc_action_mode_done = 2131230725;
	public static final int abc_activity_chooser_view_see_all = 2131230726;
	public static final int abc_activitychooserview_choose_application = 2131230727;
	public static final int abc_capital_off = 2131230728;
	public static final int abc_capital_on = 2131230729;
	
	/**
	 * The twelve abc_font_family_ entries run from 2131231815 to 2131231826. That is above even
	 * the mupdf_ block, although their names sort early, so value order must not be inferred from
	 * the listing.
	 */
	public static final int abc_font_family_body_1_material = 2131231815;
	public static final int abc_font_family_body_2_material = 2131231816;
	public static final int abc_font_family_button_material = 2131231817;
	public static final int abc_font_family_caption_material = 2131231818;
	public static final int abc_font_family_display_1_material = 2131231819;
	public static final int abc_font_family_display_2_material = 2131231820;
	public static final int abc_font_family_display_3_material = 2131231821;
	public static final int abc_font_family_display_4_material = 2131231822;
	public static final int abc_font_family_headline_material = 2131231823;
	public static final int abc_font_family_menu_material = 2131231824;
	public static final int abc_font_family_subhead_material = 2131231825;
	public static final int abc_font_family_title_material = 2131231826;
	public static final int abc_search_hint = 2131230730;
	public static final int abc_searchview_description_clear = 2131230731;
	public static final int abc_searchview_description_query = 2131230732;
	public static final int abc_searchview_description_search = 2131230733;
	public static final int abc_searchview_description_submit = 2131230734;
	public static final int abc_searchview_description_voice = 2131230735;
	public static final int abc_shareactionprovider_share_with = 2131230736;
	public static final int abc_shareactionprovider_share_with_application = 2131230737;
	public static final int abc_toolbar_collapse_description = 2131230738;
	
	/**
	 * app_name (2131230765) stands alone, outside the runs of values around it.
	 */
	public static final int app_name = 2131230765;
	/**
	 * decoder_document_open_failed begins four consecutive values, 2131230913 to 2131230916,
	 * ending at decoder_loading_with_ending.
	 */
	public static final int decoder_document_open_failed = 2131230913;
	
	public static final int decoder_enter_password = 2131230914;
	public static final int decoder_file_been_deleted = 2131230915;
	public static final int decoder_loading_with_ending = 2131230916;
	public static final int media_player_error = 2131231259;
	/**
	 * mupdf_accept begins the longest unbroken run in this class: 51 mupdf_ names from 2131231301
	 * to mupdf_yes at 2131231351, each one above the last in name order.
	 */
	public static final int mupdf_accept = 2131231301;
	
	public static final int mupdf_app_name = 2131231302;
	public static final int mupdf_cancel = 2131231303;
	public static final int mupdf_cannot_open_buffer = 2131231304;
	public static final int mupdf_cannot_open_document = 2131231305;
	public static final int mupdf_cannot_open_document_Reason = 2131231306;
	public static final int mupdf_cannot_open_file_Path = 2131231307;
	public static final int mupdf_choose_value = 2131231308;
	public static final int mupdf_copied_to_clipboard = 2131231309;
	public static final int mupdf_copy = 2131231310;
	public static final int mupdf_copy_text = 2131231311;
	
	public static final int mupdf_copy_text_to_the_clipboard = 2131231312;
	public static final int mupdf_delete = 2131231313;
	public static final int mupdf_dismiss = 2131231314;
	public static final int mupdf_document_has_changes_save_them_ = 2131231315;
	public static final int mupdf_draw_annotation = 2131231316;
	public static final int mupdf_edit_annotations = 2131231317;
	public static final int mupdf_enter_password = 2131231318;
	public static final int mupdf_entering_reflow_mode = 2131231319;
	public static final int mupdf_fill_out_text_field = 2131231320;
	public static final int mupdf_format_currently_not_supported = 2131231321;
	
	public static final int mupdf_highlight = 2131231322;
	public static final int mupdf_ink = 2131231323;
	public static final int mupdf_leaving_reflow_mode = 2131231324;
	public static final int mupdf_more = 2131231325;
	public static final int mupdf_no = 2131231326;
	public static final int mupdf_no_further_occurrences_found = 2131231327;
	public static final int mupdf_no_media_hint = 2131231328;
	public static final int mupdf_no_media_warning = 2131231329;
	public static final int mupdf_no_text_selected = 2131231330;
	public static final int mupdf_not_supported = 2131231331;
	
	public static final int mupdf_nothing_to_save = 2131231332;
	public static final int mupdf_okay = 2131231333;
	public static final int mupdf_outline_title = 2131231334;
	public static final int mupdf_parent_directory = 2131231335;
	public static final int mupdf_picker_title_App_Ver_Dir = 2131231336;
	public static final int mupdf_print = 2131231337;
	public static final int mupdf_print_failed = 2131231338;
	public static final int mupdf_save = 2131231339;
	public static final int mupdf_search = 2131231340;
	public static final int mupdf_search_backwards = 2131231341;
	public static final int mupdf_search_document = 2131231342;
	public static final int mupdf_search_forwards = 2131231343;
	public static final int mupdf_searching_ = 2131231344;
	public static final int mupdf_select = 2131231345;
	public static final int mupdf_select_text = 2131231346;
	public static final int mupdf_strike_out = 2131231347;
	public static final int mupdf_text_not_found = 2131231348;
	public static final int mupdf_toggle_links = 2131231349;
	public static final int mupdf_underline = 2131231350;
	public static final int mupdf_yes = 2131231351;
	
	/**
	 * search_menu_title (2131230739) and status_bar_notification_info_overflow (2131230740)
	 * continue the abc_ run straight after 2131230738, even though name order places them last.
	 */
	public static final int search_menu_title = 2131230739;
	public static final int status_bar_notification_info_overflow = 2131230740;
}
