/*
 * Maps view identifier names to fixed int values, so Java code can address a view element through
 * a named constant instead of a raw number. The class keeps no mutable state and declares no
 * methods, so there is no call order to respect. Every field is a static final int with a literal
 * initializer, which makes it a compile-time constant: javac copies the number into each class
 * that reads it, so a changed value only reaches callers that are recompiled. A value edited here
 * without a matching resource entry would make a lookup find a different element or none.
 */
package com.cybezo.decoder;

public final class R$id {
	/**
	 * Fields are sorted by name, not by value, with upper-case names ahead of lower-case ones as
	 * in character order. PreviewPageImageView is 2131690436, yet PreviewPageLinearLayout, listed
	 * after it, is 2131690435, so no value can be found by counting from its neighbour.
	 */
	public static final int PreviewPageImageView = 2131690436;
	public static final int PreviewPageLinearLayout = 2131690435;
	public static final int PreviewPageNumber = 2131690437;
	public static final int action0 = 2131690345;
	
	public static final int action_bar = 2131689730;
	/**
	 * Under the standard Android packing of an id as 0xPPTTEEEE, 2131689479 is 0x7F0F0007: package
	 * 0x7F, type 0x0F, entry 7. It is the smallest value in this class and 2131690437 is the
	 * largest, so every constant here shares the 0x7F0F prefix.
	 */
	public static final int action_bar_activity_content = 2131689479;
	public static final int action_bar_container = 2131689729;
	public static final int action_bar_root = 2131689725;
	public static final int action_bar_spinner = 2131689480;
	public static final int action_bar_subtitle = 2131689698;
	public static final int action_bar_title = 2131689697;
	public static final int action_container = 2131690044;
	
	public static final int action_context_bar = 2131689731;
	public static final int action_divider = 2131690349;
	/**
	 * action_image opens one unbroken run of values from 2131690343 to 2131690360 (end_padder).
	 * The run also takes in action_text, action0, cancel_action, chronometer, line1, text2, line3
	 * and the notification_ names, even though name order scatters them across the file.
	 */
	public static final int action_image = 2131690343;
	public static final int action_menu_divider = 2131689484;
	public static final int action_menu_presenter = 2131689485;
	public static final int action_mode_bar = 2131689727;
	public static final int action_mode_bar_stub = 2131689726;
	public static final int action_mode_close_button = 2131689699;
	
	public static final int action_text = 2131690344;
	public static final int actions = 2131690355;
	public static final int activity_chooser_view_content = 2131689700;
	/**
	 * R$layout declares a field with this same name but the value 2130903090. The two live in
	 * separate classes, so they never clash. Handing the layout constant to a view lookup, or this
	 * one to a layout call, addresses the wrong resource.
	 */
	public static final int activity_media = 2131689834;
	public static final int add = 2131689659;
	public static final int alertTitle = 2131689719;
	public static final int always = 2131689687;
	public static final int beginning = 2131689685;
	public static final int bottom = 2131689498;
	public static final int btn_sp = 2131689944;
	public static final int buttonPanel = 2131689706;
	public static final int cancel_action = 2131690346;
	public static final int checkbox = 2131689505;
	public static final int chronometer = 2131690353;
	public static final int circle_progress = 2131689948;
	public static final int collapseActionView = 2131689688;
	public static final int contentPanel = 2131689709;
	public static final int custom = 2131689716;
	public static final int customPanel = 2131689715;
	public static final int decor_content_parent = 2131689728;
	public static final int default_activity_button = 2131689703;
	public static final int disableHome = 2131689646;
	public static final int edit_query = 2131689732;
	public static final int end = 2131689669;
	public static final int end_padder = 2131690360;
	public static final int expand_activities_button = 2131689701;
	public static final int expanded_menu = 2131689721;
	public static final int home = 2131689543;
	public static final int homeAsUp = 2131689647;
	public static final int icon = 2131689705;
	public static final int icon_group = 2131690356;
	public static final int ifRoom = 2131689689;
	public static final int image = 2131689702;
	public static final int imageContent = 2131690184;
	public static final int imagecache_key_id = 2131689547;
	public static final int imagecache_target_id = 2131689548;
	public static final int info = 2131689907;
	/**
	 * ll_top_view (2131689939) to circle_progress (2131689948) form ten consecutive values. In
	 * value order they are ll_top_view, iv_back, tv_title, iv_center_btn, ll_bottom_view, btn_sp,
	 * tv_time_current, seek_bar, tv_time_total and circle_progress.
	 */
	public static final int iv_back = 2131689940;
	public static final int iv_center_btn = 2131689942;
	public static final int iv_start_play = 2131690187;
	public static final int iv_thumb_img = 2131690186;
	public static final int item_touch_helper_previous_elevation = 2131689557;
	public static final int line1 = 2131690357;
	public static final int line3 = 2131690359;
	public static final int listMode = 2131689643;
	public static final int list_item = 2131689704;
	public static final int ll_bottom_view = 2131689943;
	public static final int ll_top_view = 2131689939;
	public static final int media_actions = 2131690348;
	public static final int middle = 2131689686;
	public static final int multiply = 2131689660;
	public static final int never = 2131689690;
	public static final int none = 2131689648;
	public static final int normal = 2131689644;
	public static final int notification_background = 2131690354;
	public static final int notification_main_column = 2131690351;
	public static final int notification_main_column_container = 2131690350;
	public static final int parentPanel = 2131689708;
	public static final int progress_circular = 2131689594;
	public static final int progress_horizontal = 2131689595;
	public static final int radio = 2131689723;
	public static final int right_icon = 2131690153;
	public static final int right_side = 2131690352;
	public static final int screen = 2131689661;
	public static final int scrollIndicatorDown = 2131689714;
	public static final int scrollIndicatorUp = 2131689710;
	public static final int scrollView = 2131689711;
	public static final int search_badge = 2131689734;
	/**
	 * search_bar sits in a run from edit_query at 2131689732 to select_dialog_listview at
	 * 2131689744. The search_ values there follow one after another, so this group's numeric order
	 * differs from the listed order.
	 */
	public static final int search_bar = 2131689733;
	public static final int search_button = 2131689735;
	public static final int search_close_btn = 2131689740;
	public static final int search_edit_frame = 2131689736;
	public static final int search_go_btn = 2131689742;
	public static final int search_mag_icon = 2131689737;
	public static final int search_plate = 2131689738;
	public static final int search_src_text = 2131689739;
	public static final int search_voice_btn = 2131689743;
	public static final int seek_bar = 2131689946;
	public static final int select_dialog_listview = 2131689744;
	public static final int shortcut = 2131689722;
	public static final int showCustom = 2131689649;
	public static final int showHome = 2131689650;
	public static final int showTitle = 2131689651;
	public static final int spacer = 2131689707;
	public static final int split_action_bar = 2131689617;
	public static final int src_atop = 2131689662;
	public static final int src_in = 2131689663;
	public static final int src_over = 2131689664;
	public static final int status_bar_latest_event_content = 2131690347;
	public static final int submenuarrow = 2131689724;
	public static final int submit_area = 2131689741;
	public static final int tabMode = 2131689645;
	public static final int text = 2131690312;
	
	public static final int text2 = 2131690358;
	public static final int textSpacerNoButtons = 2131689713;
	public static final int textSpacerNoTitle = 2131689712;
	public static final int time = 2131689625;
	public static final int title = 2131689626;
	public static final int titleDividerNoCustom = 2131689720;
	public static final int title_template = 2131689718;
	public static final int top = 2131689672;
	public static final int topPanel = 2131689717;
	public static final int tv_time_current = 2131689945;
	public static final int tv_time_total = 2131689947;
	public static final int tv_title = 2131689941;
	public static final int up = 2131689640;
	public static final int useLogo = 2131689652;
	
	public static final int withText = 2131689691;
	public static final int wrap_content = 2131689665;
	/**
	 * wv_preview, 2131690257, is last by name but not the largest value; that is PreviewPageNumber
	 * at 2131690437, at the top of the file.
	 */
	public static final int wv_preview = 2131690257;
}
