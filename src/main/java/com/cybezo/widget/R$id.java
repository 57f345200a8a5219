/*
 * Holds int identifiers that other code reads as R$id.<name>, one public static final field per
 * name. Most fields get their value where they are declared, which makes them compile-time
 * constants that javac copies into each caller. The other seventeen are left blank and are filled
 * in by the static block at the end, so callers read their values from this class once it is
 * initialized. A change to a value of the first kind only reaches callers after they are
 * recompiled.
 */
package com.cybezo.widget;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so the compiler supplies
 * a default public one, but only the static fields carry anything.
 */
public final class R$id
{

    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once
     * or the class will not compile. Because its value is not a constant expression, it cannot be
     * a switch case label, and callers read it at run time instead of inlining it.
     */
    public static final int ivTriangle;
    public static final int llContent;
    public static final int rlOutsideBackground;
    public static final int rlParentForAnimate;
    /**
     * This is an initialized constant. A caller that reads R$id.action_bar gets the literal
     * 0x7f0f0102 (2131689730) baked into its own bytecode, and reading it does not require R$id to
     * be initialized.
     */
    public static final int action_bar = 0x7f0f0102;
    public static final int action_bar_activity_content = 0x7f0f0007;
    public static final int action_bar_spinner = 0x7f0f0008;
    public static final int action_bar_title = 0x7f0f00e1;
    public static final int action_bar_subtitle = 0x7f0f00e2;
    public static final int action_menu_divider = 0x7f0f000c;
    public static final int action_menu_presenter = 0x7f0f000d;
    public static final int action_bar_root = 0x7f0f00fd;
    public static final int action_bar_container = 0x7f0f0101;
    public static final int split_action_bar = 0x7f0f0091;
    public static final int action_mode_bar_stub = 0x7f0f00fe;
    public static final int action_mode_bar = 0x7f0f00ff;
    public static final int action_context_bar = 0x7f0f0103;
    public static final int item_touch_helper_previous_elevation = 0x7f0f0055;
    public static final int decor_content_parent = 0x7f0f0100;
    /**
     * home and homeAsUp, like every field here, are plain ints. Nothing in the type system stops
     * one from being passed where a layout or string identifier is expected; only the name tells
     * them apart.
     */
    public static final int home = 0x7f0f0047;
    public static final int homeAsUp = 0x7f0f00af;
    public static final int up = 0x7f0f00a8;
    public static final int action_container = 0x7f0f023c;
    public static final int action_image = 0x7f0f0367;
    public static final int action_text = 0x7f0f0368;
    public static final int actions = 0x7f0f0373;
    public static final int action_divider = 0x7f0f036d;
    /**
     * animator, cancel and done are blank finals set in the static block. done and done_button are
     * separate fields with different values, 0x7f0f0035 and 0x7f0f042a, so they are not
     * interchangeable.
     */
    public static final int animator;
    public static final int cancel;
    public static final int done;
    public static final int done_button = 0x7f0f042a;
    public static final int line1 = 0x7f0f0375;
    public static final int line3 = 0x7f0f0377;
    public static final int text = 0x7f0f0348;
    public static final int media_actions = 0x7f0f036c;
    public static final int action0 = 0x7f0f0369;
    public static final int status_bar_latest_event_content = 0x7f0f036b;
    /**
     * cancel_action is a constant distinct from cancel, which is filled in later, so code that
     * compares against one will not match the other.
     */
    public static final int cancel_action = 0x7f0f036a;
    public static final int chronometer = 0x7f0f0371;
    /**
     * The three tag_ fields are assigned only in the static block. The first read of any of them
     * runs that block if the class has not yet been initialized.
     */
    public static final int tag_for_view_double_click;
    public static final int tag_for_view_quick_click_limit;
    public static final int tag_switcher;
    public static final int time = 0x7f0f0099;
    public static final int title = 0x7f0f009a;
    public static final int text2 = 0x7f0f0376;
    public static final int right_icon = 0x7f0f02a9;
    public static final int right_side = 0x7f0f0370;
    public static final int center_view = 0x7f0f0420;
    public static final int childen_container_id = 0x7f0f0023;
    public static final int icon_group = 0x7f0f0374;
    public static final int end_padder = 0x7f0f0378;
    public static final int info = 0x7f0f01b3;
    public static final int notification_background = 0x7f0f0372;
    public static final int notification_main_column = 0x7f0f036f;
    public static final int notification_main_column_container = 0x7f0f036e;
    public static final int collapseActionView = 0x7f0f00d8;
    public static final int expand_activities_button = 0x7f0f00e5;
    public static final int image = 0x7f0f00e6;
    public static final int activity_chooser_view_content = 0x7f0f00e4;
    public static final int default_activity_button = 0x7f0f00e7;
    public static final int list_item = 0x7f0f00e8;
    public static final int alertTitle = 0x7f0f00f7;
    public static final int title_template = 0x7f0f00f6;
    public static final int buttonPanel = 0x7f0f00ea;
    public static final int contentPanel = 0x7f0f00ed;
    public static final int topPanel = 0x7f0f00f5;
    public static final int custom = 0x7f0f00f4;
    public static final int customPanel = 0x7f0f00f3;
    public static final int scrollIndicatorDown = 0x7f0f00f2;
    public static final int parentPanel = 0x7f0f00ec;
    public static final int scrollIndicatorUp = 0x7f0f00ee;
    public static final int scrollView = 0x7f0f00ef;
    public static final int spacer = 0x7f0f00eb;
    public static final int textSpacerNoButtons = 0x7f0f00f1;
    public static final int textSpacerNoTitle = 0x7f0f00f0;
    public static final int icon = 0x7f0f00e9;
    public static final int titleDividerNoCustom = 0x7f0f00f8;
    public static final int expanded_menu = 0x7f0f00f9;
    public static final int radio = 0x7f0f00fb;
    public static final int shortcut = 0x7f0f00fa;
    public static final int submenuarrow = 0x7f0f00fc;
    public static final int action_mode_close_button = 0x7f0f00e3;
    public static final int search_bar = 0x7f0f0105;
    public static final int search_edit_frame = 0x7f0f0108;
    public static final int search_mag_icon = 0x7f0f0109;
    public static final int search_plate = 0x7f0f010a;
    public static final int search_src_text = 0x7f0f010b;
    public static final int search_close_btn = 0x7f0f010c;
    public static final int submit_area = 0x7f0f010d;
    public static final int search_go_btn = 0x7f0f010e;
    public static final int search_voice_btn = 0x7f0f010f;
    public static final int select_dialog_listview = 0x7f0f0110;
    public static final int search_badge = 0x7f0f0106;
    public static final int search_button = 0x7f0f0107;
    public static final int edit_query = 0x7f0f0104;
    /**
     * shape_id is assigned first in the static block. The order of the block does not matter,
     * because none of its assignments reads another field.
     */
    public static final int shape_id;
    public static final int frame_search_input = 0x7f0f003f;
    public static final int confirm = 0x7f0f0029;
    public static final int minutes_space = 0x7f0f0424;
    public static final int ampm_hitspace = 0x7f0f0426;
    public static final int time_picker_dialog = 0x7f0f0428;
    public static final int time_picker = 0x7f0f0429;
    public static final int ampm_label = 0x7f0f0427;
    public static final int separator = 0x7f0f0422;
    public static final int hours = 0x7f0f0423;
    public static final int minutes = 0x7f0f0425;
    public static final int hour_space = 0x7f0f0421;
    /**
     * The date_picker fields and datetime below are blank finals. Renaming or deleting one means
     * also editing its assignment in the static block, or compilation fails.
     */
    public static final int date_picker_day;
    public static final int date_picker_header;
    public static final int date_picker_month;
    public static final int date_picker_month_and_day;
    public static final int date_picker_year;
    public static final int datetime;
    public static final int day_picker_selected_date_layout = 0x7f0f0032;
    public static final int title_cell = 0x7f0f009c;
    public static final int title_cell_left = 0x7f0f009e;
    public static final int title_cell_other = 0x7f0f00a0;
    public static final int title_cell_icon = 0x7f0f009d;
    public static final int childen_cell = 0x7f0f0022;
    public static final int title_cell_more = 0x7f0f009f;
    public static final int tree_items = 0x7f0f00a5;
    public static final int title_cell_text = 0x7f0f00a1;
    public static final int node_header = 0x7f0f0066;
    public static final int node_items = 0x7f0f0067;
    public static final int checkbox = 0x7f0f0021;

    /**
     * add and multiply, like the names in the group that follows, are initialized in place, so
     * they can serve as case labels in a switch over an int.
     */
    public static final int add = 0x7f0f00bb;
    public static final int multiply = 0x7f0f00bc;


    /**
     * Values in this group do not rise in declaration order; for example never is 0x7f0f00da while
     * none is 0x7f0f00b0. Code must not assume that a later field has a larger value.
     */
    public static final int always = 0x7f0f00d7;
    public static final int beginning = 0x7f0f00d5;
    public static final int disableHome = 0x7f0f00ae;
    public static final int end = 0x7f0f00c5;
    public static final int ifRoom = 0x7f0f00d9;
    public static final int listMode = 0x7f0f00ab;
    public static final int never = 0x7f0f00da;
    public static final int none = 0x7f0f00b0;
    public static final int normal = 0x7f0f00ac;
    public static final int showCustom = 0x7f0f00b1;
    public static final int showHome = 0x7f0f00b2;
    public static final int showTitle = 0x7f0f00b3;
    public static final int tabMode = 0x7f0f00ad;
    public static final int useLogo = 0x7f0f00b4;
    public static final int withText = 0x7f0f00db;
    public static final int wrap_content = 0x7f0f00c1;
    public static final int progress_circular = 0x7f0f007a;
    public static final int progress_horizontal = 0x7f0f007b;
    public static final int month_text_view = 0x7f0f0062;
    public static final int bottom = 0x7f0f001a;
    public static final int expand = 0x7f0f00d0;
    public static final int shrink = 0x7f0f00d1;
    public static final int middle = 0x7f0f00d6;
    public static final int screen = 0x7f0f00bd;
    public static final int src_atop = 0x7f0f00be;
    public static final int src_in = 0x7f0f00bf;
    public static final int src_over = 0x7f0f00c0;
    public static final int top = 0x7f0f00c8;

    /**
     * Runs once, when R$id is first initialized, and assigns each blank final exactly once. No
     * field declared with a value is touched here, because Java forbids reassigning a final.
     */
    static
    {
        shape_id = 0x7f0f045c;
        animator = 0x7f0f0013;
        cancel = 0x7f0f001d;
        date_picker_day = 0x7f0f002c;
        date_picker_header = 0x7f0f002d;
        date_picker_month = 0x7f0f002e;
        date_picker_month_and_day = 0x7f0f002f;
        date_picker_year = 0x7f0f0030;
        datetime = 0x7f0f0031;
        done = 0x7f0f0035;
        // These four fields are declared at the top of the class but only get their values here.
        // The assignment order differs from the declaration order, which is harmless since each
        // field is written once.
        ivTriangle = 0x7f0f02bb;
        llContent = 0x7f0f02bc;
        rlOutsideBackground = 0x7f0f02b9;
        rlParentForAnimate = 0x7f0f02ba;
        tag_for_view_double_click = 0x7f0f0094;
        tag_for_view_quick_click_limit = 0x7f0f0095;
        // This is the last assignment in the block, after which every blank final in the class
        // holds its value. Any field added without an initializer needs a matching line in this
        // block.
        tag_switcher = 0x7f0f01e5;
    }
}
