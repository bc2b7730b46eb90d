package com.lk.hero;

public final class R {

	public static final class anim {
		public static final int loading_animation = 0x7f040000;
		public static final int slide_in_from_bottom = 0x7f040001;
		public static final int slide_in_from_top = 0x7f040002;
		public static final int slide_out_to_bottom = 0x7f040003;
		public static final int slide_out_to_top = 0x7f040004;
	}

	public static final class attr {
		public static final int icon1 = 0x7f010000;
		public static final int type = 0x7f010001;
		public static final int hint = 0x7f010002;
		public static final int buttonBarStyle = 0x7f010003;
		public static final int buttonBarButtonStyle = 0x7f010004;
	}

	public static final class color {
		public static final int TextColorBlack = 0x7f060000;
		public static final int TextColorWhite = 0x7f060001;
		public static final int TextColorGray = 0x7f060002;
		public static final int ToastBgColor = 0x7f060003;
		public static final int btnColor = 0x7f060004;
		public static final int textColorforItemTitle = 0x7f060005;
		public static final int secondbtntextColor = 0x7f060006;
		public static final int textColorforCheckBox = 0x7f060007;
		public static final int bgColor = 0x7f060008;
		public static final int downLoadTextNomal = 0x7f060009;
		public static final int downLoadTextPressed = 0x7f06000a;
		public static final int downLoadBackNomal = 0x7f06000b;
		public static final int downLoadBackFocus = 0x7f06000c;
		public static final int downLoadBackPressed = 0x7f06000d;
		public static final int dialog_tiltle_blue = 0x7f06000e;
		public static final int lksdk_login_back = 0x7f06000f;
		public static final int lksdk_cb_text_color = 0x7f060011;
		public static final int lksdk_trial_tips = 0x7f060012;
		public static final int uid = 0x7f060013;

		public static final int colorPrimary = 0x7f060014;
		public static final int colorPrimaryDark = 0x7f060015;
		public static final int colorAccent = 0x7f060016;

		public static final int lksdk_edit_input_color = 0x7f060010;
		public static final int lksdk_btn_text = 0x7f060018;
		public static final int lksdk_edit_hint_color = 0x7f060017;
		public static final int lksdk_transparent = 0x7f060019;
		public static final int lksdk_paytype_text_normal_color = 0x7f06001a;
		public static final int lksdk_paytype_text_checked_color = 0x7f06001b;
		public static final int lksdk_paytitle_color = 0x7f06001d;
		public static final int lksdk_paybg_color = 0x7f06001c;
		public static final int lksdk_color_green_light = 0x7f06001e;
		public static final int lksdk_color_black_light = 0x7f06001f;
		public static final int lksdk_color_blue = 0x7f060020;
		public static final int lksdk_pay_amount_color = 0x7f060021;
		public static final int lksdk_pay_productdesc_color = 0x7f060022;
		public static final int lksdk_pay_pay_hint_color = 0x7f060023;
		public static final int lksdk_pay_item_normal_color = 0x7f060024;
		public static final int lksdk_pay_item_normal_pressed = 0x7f060025;
		public static final int lksdk_pay_amount_pressed_color = 0x7f060026;
		public static final int lksdk_pay_amount_normal_color = 0x7f060027;
		public static final int lk_back_pressed = 0x7f06002c;
		public static final int red = 0x7f06002d;
		public static final int lk_sdk_pay_text_view_color = 0x7f06002f;
		public static final int charge_explain = 0x7f06002e;
		public static final int charge_history_body_bg = 0x7f060030;
		public static final int black_overlay = 0x7f060031;

		public static final int dialog_title_color = 0x7f06002a;
		public static final int dialog_content_color = 0x7f06002b;
		public static final int black = 0x7f060029;
		public static final int white = 0x7f060028;

	}

	public static final class dimen {
		public static final int lksdk_dialog_wid = 0x7f090000;
		public static final int lksdk_dialog_bt_h = 0x7f090001;
		public static final int lksdk_dialog_tips_h = 0x7f090002;
		public static final int lksdk_float_iconsize = 0x7f090003;
		public static final int lksdk_float_toolbar_height = 0x7f090004;
		public static final int lksdk_float_toolbar_icon_wid = 0x7f090005;
		public static final int lksdk_float_toolbar_icon_margin = 0x7f090006;
		public static final int lksdk_float_padding = 0x7f090007;
		public static final int lksdk_float_toolbar_padding = 0x7f090008;
		public static final int lksdk_textsize = 0x7f090009;
		public static final int lksdk_login_panel_paddingtop = 0x7f09000a;
		public static final int lksdk_panel_paddingbottom = 0x7f09000c;
		public static final int lksdk_panel_paddinghorizon = 0x7f09000b;
		public static final int lksdk_login_findpwd_width = 0x7f09000d;

		public static final int lksdk_logo_height = 0x7f09000e;
		public static final int lksdk_btcontainer_height = 0x7f090016;
		public static final int lksdk_ucbottom_height = 0x7f090017;
		public static final int lksdk_reg_clause_height = 0x7f090018;
		public static final int lksdk_reg_cb_size = 0x7f090019;
		public static final int lksdk_reg_cb_textsize = 0x7f09001a;
		public static final int lksdk_title_height = 0x7f090015;
		public static final int lksdk_edit_icon_width = 0x7f090014;
		public static final int lksdk_editframe_height = 0x7f09000f;
		public static final int lksdk_editframe_paddinghorizon = 0x7f090010;
		public static final int lksdk_editframe_paddingvertical = 0x7f090011;
		public static final int lksdk_edit_margin = 0x7f090012;
		public static final int lksdk_edit_login_margin = 0x7f090013;
		public static final int lksdk_quick_login_textsize = 0x7f09001c;
		public static final int lksdk_quicklogin_margin = 0x7f09001b;
		public static final int lksdk_uc_button_height = 0x7f09001e;
		public static final int lksdk_uc_bt_wid = 0x7f09001f;
		public static final int lksdk_anit_hint_textsize = 0x7f090022;
		public static final int lksdk_title_text_margin_top = 0x7f090023;
		public static final int lksdk_dialog_bt_textsize = 0x7f090021;
		public static final int lksdk_dialog_tips_textsize = 0x7f090020;
		public static final int lksdk_trial_login_bind_width = 0x7f09001d;
		public static final int lksdk_btn_margin_top = 0x7f090026;
		public static final int lksdk_logo_margin_top = 0x7f090027;
		public static final int lksdk_login_btn_content_width = 0x7f090024;
		public static final int lksdk_login_btn_content_height = 0x7f090025;
		public static final int lksdk_new_logo_height = 0x7f090028;
		public static final int lksdk_new_edit_icon_width = 0x7f090029;
		public static final int lksdk_logo_back_margin_top = 0x7f09002a;
		public static final int lksdk_title_text_size = 0x7f09002b;
		public static final int lksdk_regist_btn_margin_top = 0x7f09002c;
		public static final int lksdk_regist_recommend_height = 0x7f09002d;
		public static final int lksdk_sure_clause_margin = 0x7f09002e;
		public static final int lksdk_text_clear_size = 0x7f09002f;
		public static final int lksdk_text_clear_margin = 0x7f090030;
		public static final int lksdk_paytitle_height = 0x7f090031;
		public static final int lksdk_pay_amount_desc_textsize = 0x7f090032;
		public static final int lksdk_pay_amount_textsize = 0x7f090033;
		public static final int lksdk_pay_productdesc_textsize = 0x7f090034;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090035;

		public static final int lksdk_pay_result_dialog_height = 0x7f090036;
		public static final int lksdk_pay_result_dialog_width = 0x7f090037;

		public static final int indicator_right_padding = 0x7f090038;
		public static final int indicator_corner_radius = 0x7f090039;
		public static final int indicator_internal_padding = 0x7f09003a;
		public static final int header_footer_top_bottom_padding = 0x7f09003c;
		public static final int header_footer_left_right_padding = 0x7f09003b;

	}

	public static final class drawable {
		public static final int alipay_dialog_bg_click = 0x7f020000;
		public static final int alipay_dialog_bg_normal = 0x7f020001;
		public static final int alipay_dialog_button_colorlist = 0x7f020002;
		public static final int alipay_dialog_button_submit = 0x7f020003;
		public static final int alipay_dialog_cut_line = 0x7f020004;
		public static final int alipay_dialog_split_h = 0x7f020005;
		public static final int alipay_dialog_split_v = 0x7f020006;
		public static final int alipay_popup_bg = 0x7f020007;
		public static final int alipay_refresh = 0x7f020008;
		public static final int alipay_refresh_button = 0x7f020009;
		public static final int alipay_refresh_push = 0x7f02000a;
		public static final int alipay_title = 0x7f02000b;
		public static final int alipay_title_background = 0x7f02000c;
		public static final int default_ptr_flip = 0x7f02000d;
		public static final int default_ptr_rotate = 0x7f02000e;
		public static final int ic_launcher = 0x7f02000f;
		public static final int indicator_arrow = 0x7f020010;
		public static final int indicator_bg_bottom = 0x7f020011;
		public static final int indicator_bg_top = 0x7f020012;
		public static final int lksdk_account_anit_addiction_enabled = 0x7f020013;
		public static final int lksdk_account_anit_addiction_pressed = 0x7f020014;
		public static final int lksdk_account_anit_selector = 0x7f020015;
		public static final int lksdk_account_authcode_bg = 0x7f020016;
		public static final int lksdk_account_authcode_disabled = 0x7f020017;
		public static final int lksdk_account_authcode_enabled = 0x7f020018;
		public static final int lksdk_account_avatar_img = 0x7f020019;
		public static final int lksdk_account_back_enabled = 0x7f02001a;
		public static final int lksdk_account_back_pressed = 0x7f02001b;
		public static final int lksdk_account_bg_transparent = 0x7f02001c;
		public static final int lksdk_account_bind_account_enabled = 0x7f02001d;
		public static final int lksdk_account_bind_account_pressed = 0x7f02001e;
		public static final int lksdk_account_bind_phone_enabled = 0x7f02001f;
		public static final int lksdk_account_bind_phone_pressed = 0x7f020020;
		public static final int lksdk_account_bind_phone_selector = 0x7f020021;
		public static final int lksdk_account_bind_selector = 0x7f020022;
		public static final int lksdk_account_btn_back = 0x7f020023;
		public static final int lksdk_account_btn_bg = 0x7f020024;
		public static final int lksdk_account_btn_close = 0x7f020025;
		public static final int lksdk_account_check_bg = 0x7f020026;
		public static final int lksdk_account_clause_btn = 0x7f020027;
		public static final int lksdk_account_clear = 0x7f020028;
		public static final int lksdk_account_close_enabled = 0x7f020029;
		public static final int lksdk_account_close_pressed = 0x7f02002a;
		public static final int lksdk_account_delete = 0x7f02002b;
		public static final int lksdk_account_down_arrow = 0x7f02002c;
		public static final int lksdk_account_edit_background = 0x7f02002d;
		public static final int lksdk_account_edit_cursor = 0x7f02002e;
		public static final int lksdk_account_email_icon = 0x7f02002f;
		public static final int lksdk_account_findpwd_link = 0x7f020030;
		public static final int lksdk_account_float_bg_left = 0x7f020031;
		public static final int lksdk_account_float_bg_right = 0x7f020032;
		public static final int lksdk_account_float_great_games_icon = 0x7f020033;
		public static final int lksdk_account_float_hide_float_icon_enabled = 0x7f020034;
		public static final int lksdk_account_float_hide_float_icon_pressed = 0x7f020035;
		public static final int lksdk_account_float_icon_bt = 0x7f020036;
		public static final int lksdk_account_float_icon_enabled = 0x7f020037;
		public static final int lksdk_account_float_icon_pressed = 0x7f020038;
		public static final int lksdk_account_float_player_forum_icon_enabled = 0x7f020039;
		public static final int lksdk_account_float_player_forum_icon_pressed = 0x7f02003a;
		public static final int lksdk_account_float_toolbar_back = 0x7f02003b;
		public static final int lksdk_account_float_toolbar_left = 0x7f02003c;
		public static final int lksdk_account_float_toolbar_right = 0x7f02003d;
		public static final int lksdk_account_float_user_center_icon_enabled = 0x7f02003e;
		public static final int lksdk_account_float_user_center_icon_pressed = 0x7f02003f;
		public static final int lksdk_account_guest_icon_enabled = 0x7f020040;
		public static final int lksdk_account_guest_icon_pressed = 0x7f020041;
		public static final int lksdk_account_idcard_icon = 0x7f020042;
		public static final int lksdk_account_ihone_dialog_bg = 0x7f020043;
		public static final int lksdk_account_input_bg = 0x7f020044;
		public static final int lksdk_account_login_guest = 0x7f020045;
		public static final int lksdk_account_login_user = 0x7f020046;
		public static final int lksdk_account_login_user_enabled = 0x7f020047;
		public static final int lksdk_account_login_user_pressed = 0x7f020048;
		public static final int lksdk_account_logo = 0x7f020049;
		public static final int lksdk_account_logout_enabled = 0x7f02004a;
		public static final int lksdk_account_logout_pressed = 0x7f02004b;
		public static final int lksdk_account_logout_selector = 0x7f02004c;
		public static final int lksdk_account_modify_pwd_selector = 0x7f02004d;
		public static final int lksdk_account_notice_close = 0x7f02004e;
		public static final int lksdk_account_pancel_white_bg = 0x7f02004f;
		public static final int lksdk_account_phone_icon = 0x7f020050;
		public static final int lksdk_account_profile_icon = 0x7f020051;
		public static final int lksdk_account_pwd_bt = 0x7f020052;
		public static final int lksdk_account_pwd_hide = 0x7f020053;
		public static final int lksdk_account_pwd_icon = 0x7f020054;
		public static final int lksdk_account_pwd_show = 0x7f020055;
		public static final int lksdk_account_recommend_icon = 0x7f020056;
		public static final int lksdk_account_reg_by_custom_enabled = 0x7f020057;
		public static final int lksdk_account_reg_by_custom_pressed = 0x7f020058;
		public static final int lksdk_account_reg_by_phone_enabled = 0x7f020059;
		public static final int lksdk_account_reg_by_phone_pressed = 0x7f02005a;
		public static final int lksdk_account_reg_cb_selected = 0x7f02005b;
		public static final int lksdk_account_reset_pwd_enabled = 0x7f02005c;
		public static final int lksdk_account_reset_pwd_pressed = 0x7f02005d;
		public static final int lksdk_account_selected_account = 0x7f02005e;
		public static final int lksdk_anti_bg = 0x7f02005f;
		public static final int lksdk_anti_btn_default = 0x7f020060;
		public static final int lksdk_anti_btn_press = 0x7f020061;
		public static final int lksdk_anti_btn_selector = 0x7f020062;
		public static final int lksdk_anti_dialog_btn = 0x7f020063;
		public static final int lksdk_pay_amount_background = 0x7f020064;
		public static final int lksdk_pay_amount_text_color = 0x7f020065;
		public static final int lksdk_pay_arrowsign = 0x7f020066;
		public static final int lksdk_pay_btn_bg = 0x7f020067;
		public static final int lksdk_pay_btn_normal = 0x7f020068;
		public static final int lksdk_pay_btn_pressed = 0x7f020069;
		public static final int lksdk_pay_chinamobile_background = 0x7f02006a;
		public static final int lksdk_pay_chinamobile_logo = 0x7f02006b;
		public static final int lksdk_pay_chinamobile_logo_pressed = 0x7f02006c;
		public static final int lksdk_pay_chinatelecom_background = 0x7f02006d;
		public static final int lksdk_pay_chinatelecom_logo = 0x7f02006e;
		public static final int lksdk_pay_chinatelecom_logo_pressed = 0x7f02006f;
		public static final int lksdk_pay_chinaunicom_background = 0x7f020070;
		public static final int lksdk_pay_chinaunicom_logo = 0x7f020071;
		public static final int lksdk_pay_chinaunicom_logo_pressed = 0x7f020072;
		public static final int lksdk_pay_infoicon = 0x7f020073;
		public static final int lksdk_pay_lkcardlogo = 0x7f020074;
		public static final int lksdk_pay_menu_background = 0x7f020075;
		public static final int lksdk_pay_menu_select_selector = 0x7f020076;
		public static final int lksdk_pay_menu_text_color = 0x7f020077;
		public static final int lksdk_pay_mo9logo = 0x7f020078;
		public static final int lksdk_pay_more_checkbox_bg = 0x7f020079;
		public static final int lksdk_pay_orderid_state_right = 0x7f02007a;
		public static final int lksdk_pay_orderid_state_wrong = 0x7f02007b;
		public static final int lksdk_pay_orderitem_checked = 0x7f02007c;
		public static final int lksdk_pay_orderitem_normal = 0x7f02007d;
		public static final int lksdk_pay_phonecard_amount_bg = 0x7f02007e;
		public static final int lksdk_pay_phonecard_amountbg_checked = 0x7f02007f;
		public static final int lksdk_pay_phonecard_amountbg_normal = 0x7f020080;
		public static final int lksdk_pay_phonecard_morebutton_checked = 0x7f020081;
		public static final int lksdk_pay_phonecard_morebutton_normal = 0x7f020082;
		public static final int lksdk_pay_phonecardlogo = 0x7f020083;
		public static final int lksdk_pay_record_item = 0x7f020084;
		public static final int lksdk_pay_result_dialog_button_checked = 0x7f020085;
		public static final int lksdk_pay_result_dialog_button_normal = 0x7f020086;
		public static final int lksdk_pay_result_dialog_buttton_bg = 0x7f020087;
		public static final int lksdk_pay_result_dialog_shap = 0x7f020088;
		public static final int lksdk_pay_result_dialogbg = 0x7f020089;
		public static final int lksdk_pay_smslogo = 0x7f02008a;
		public static final int lksdk_pay_tab_bg_checked = 0x7f02008b;
		public static final int lksdk_pay_tab_bg_normal = 0x7f02008c;
		public static final int lksdk_pay_white_bg_with_alpha = 0x7f02008d;
		public static final int lksdk_pay_wxlogo = 0x7f02008e;
		public static final int lksdk_pay_yllogo = 0x7f02008f;
		public static final int lksdk_pay_zfblogo = 0x7f020090;

		public static final int sym_keyboard_backspace = 0x7f020091;
		public static final int sym_keyboard_delete = 0x7f020092;
		public static final int sym_keyboard_done = 0x7f020093;
		public static final int sym_keyboard_key = 0x7f020094;
		public static final int sym_keyboard_key_bg = 0x7f020095;
		public static final int sym_keyboard_key_hl_bg = 0x7f020096;
		public static final int sym_keyboard_left = 0x7f020097;
		public static final int sym_keyboard_right = 0x7f020098;
		public static final int sym_keyboard_search = 0x7f020099;
		public static final int sym_keyboard_shift = 0x7f02009a;
		public static final int sym_keyboard_space = 0x7f02009b;
		public static final int app_icon = 0x7f02009c;
		public static final int image_001 = 0x7f02009d;
		public static final int splash = 0x7f02009e;
	}

	public static final class string {
		public static final int app_name = 0x7f07000d;
		public static final int ok_game_name = 0x7f0700d9;

		public static final int alipay_confirm_title = 0x7f070000;
		public static final int alipay_ensure = 0x7f070001;
		public static final int alipay_cancel = 0x7f070002;
		public static final int alipay_content_description_icon = 0x7f070003;
		public static final int alipay_refresh = 0x7f070004;
		public static final int alipay_processing = 0x7f070005;
		public static final int alipay_download = 0x7f070006;
		public static final int alipay_download_fail = 0x7f070007;
		public static final int alipay_cancel_install_msp = 0x7f070008;
		public static final int alipay_cancel_install_alipay = 0x7f070009;
		public static final int alipay_install_msp = 0x7f07000a;
		public static final int alipay_install_alipay = 0x7f07000b;
		public static final int alipay_redo = 0x7f07000c;

		public static final int lksdk_account_regular = 0x7f070010;
		public static final int lksdk_read_and_agree_clause = 0x7f07000f;
		public static final int lksdk_device_is_root = 0x7f07000e;
		public static final int lksdk_account_pattern = 0x7f07001c;
		public static final int lksdk_password_regular = 0x7f070011;
		public static final int lksdk_please_input_account = 0x7f070012;
		public static final int lksdk_please_input_password = 0x7f070013;
		public static final int lksdk_please_input_phone_number = 0x7f070014;
		public static final int lksdk_please_input_validcode = 0x7f070015;
		public static final int lksdk_please_input_new_pwd = 0x7f070016;
		public static final int lksdk_please_input_ensure_pwd = 0x7f070017;
		public static final int lksdk_please_input_old_pwd = 0x7f070018;
		public static final int lksdk_pleasea_input_new_pwd_again = 0x7f070019;
		public static final int lksdk_please_input_idcard = 0x7f07001a;
		public static final int lksdk_idcard_pattern = 0x7f07001b;
		public static final int lksdk_obtain_validcode = 0x7f07001d;
		public static final int lksdk_to_acount_login = 0x7f07001e;
		public static final int lksdk_login_bind_account_tips = 0x7f07001f;
		public static final int lksdk_login_bind_phone_tips = 0x7f070020;
		public static final int lksdk_login_binded_tips = 0x7f070021;
		public static final int lksdk_dear_arg_tips = 0x7f070022;
		public static final int lksdk_sure_cancel_resetpwd = 0x7f070023;
		public static final int lksdk_sure_cancel_bind_phone = 0x7f070024;
		public static final int lksdk_already_anit = 0x7f070068;
		public static final int lksdk_sure_logout = 0x7f070025;
		public static final int lksdk_sure_quit = 0x7f070026;
		public static final int lksdk_sure_giveup = 0x7f070027;
		public static final int lksdk_sure_cancel_login = 0x7f070028;
		public static final int lksdk_sure_cancel_regist = 0x7f070029;
		public static final int lksdk_sure_cancel_find_pwd = 0x7f07002a;
		public static final int lksdk_sure_cancel_reset_pwd = 0x7f07002b;
		public static final int lksdk_sure_cancel_modify_pwd = 0x7f07002c;
		public static final int lksdk_sure_cancel_anit = 0x7f07002d;
		public static final int lksdk_sure_cancel_bind_account = 0x7f07002e;
		public static final int lksdk_guest_bind_account_first = 0x7f07002f;
		public static final int lksdk_guest_cannot_anit = 0x7f070030;
		public static final int lksdk_not_bind_phone_cannot_anit = 0x7f070031;
		public static final int lksdk_input_account_of_findpwd = 0x7f070032;
		public static final int lksdk_please_keep_network_invisible = 0x7f070033;
		public static final int lksdk_account_invalid = 0x7f070034;
		public static final int lksdk_account_not_exist = 0x7f070035;
		public static final int lksdk_password_error_please_input_again = 0x7f070036;
		public static final int lksdk_please_read_and_agree_clause = 0x7f070037;
		public static final int lksdk_login_successed = 0x7f070038;
		public static final int lksdk_login_idinvalid = 0x7f070039;
		public static final int lksdk_login_cer_limit = 0x7f07003a;
		public static final int lksdk_login_iplimit = 0x7f07003b;
		public static final int lksdk_login_failed = 0x7f07003c;
		public static final int lksdk_account_cannot_empty = 0x7f07003e;
		public static final int lksdk_password_cannot_empty = 0x7f07003f;
		public static final int lksdk_account_rule_limit = 0x7f070040;
		public static final int lksdk_password_rule_limit = 0x7f070041;
		public static final int lksdk_account_first_plase_rule = 0x7f070042;
		public static final int lksdk_later_obtain_again = 0x7f070044;
		public static final int lksdk_obtain_validcode_failed = 0x7f070045;
		public static final int lksdk_account_already_exist = 0x7f070046;
		public static final int lksdk_account_register_success = 0x7f070047;
		public static final int lksdk_account_register_failed = 0x7f070048;
		public static final int lksdk_pwd_diff_please_again = 0x7f070049;
		public static final int lksdk_reset_password_failed = 0x7f07004a;
		public static final int lksdk_reset_password_successed = 0x7f07004b;
		public static final int lksdk_valid_timeout = 0x7f07004c;
		public static final int lksdk_validcode_error = 0x7f07004d;
		public static final int lksdk_validcode_invalid = 0x7f07004e;
		public static final int lksdk_read_agree = 0x7f070074;
		public static final int lksdk_lk_service_text = 0x7f070075;
		public static final int lksdk_sure = 0x7f070076;
		public static final int lksdk_input_code = 0x7f070077;
		public static final int lksdk_input_phone = 0x7f070078;
		public static final int lkskd_auto_logining = 0x7f070079;
		public static final int lksdk_bind_account = 0x7f07007a;
		public static final int lksdk_bind_phone = 0x7f07007b;
		public static final int lksdk_dear_user = 0x7f07007c;
		public static final int lksdk_please_reinput_new_pwd = 0x7f07007d;
		public static final int lksdk_modify_pwd = 0x7f07007e;
		public static final int lksdk_find_pwd = 0x7f070080;
		public static final int lksdk_reset_pwd = 0x7f070082;
		public static final int lksdk_next = 0x7f070081;
		public static final int lksdk_immediately_bind = 0x7f070084;
		public static final int lksdk_next_time = 0x7f070085;
		public static final int lksdk_nerver_tip = 0x7f070088;
		public static final int lksdk_bind_content = 0x7f070087;
		public static final int lksdk_tip_title = 0x7f070086;
		public static final int lksdk_anit = 0x7f07007f;
		public static final int lksdk_sure_exit = 0x7f070089;
		public static final int lksdk_system_error = 0x7f07008a;
		public static final int lksdk_regigster = 0x7f07008b;
		public static final int lksdk_late_to_write = 0x7f07008d;
		public static final int lksdk_immediately_anti = 0x7f07008e;
		public static final int lksdk_not_phone_regigst = 0x7f07008c;
		public static final int lksdk_anti_title = 0x7f070092;
		public static final int lksdk_anti_msg1 = 0x7f07008f;
		public static final int lksdk_anti_msg2 = 0x7f070090;
		public static final int lksdk_anti_msg3 = 0x7f070091;
		public static final int lksdk_anti_btn_desc = 0x7f070093;
		public static final int lksdk_pay_account = 0x7f07009f;
		public static final int lksdk_pay_amount_desc = 0x7f07009c;
		public static final int lksdk_pay_yuan = 0x7f07009d;
		public static final int lksdk_pay_product = 0x7f07009e;
		public static final int lksdk_pay_center_text = 0x7f07009a;
		public static final int lksdk_pay_immediatelypay = 0x7f07009b;
		public static final int lksdk_pay_phone_recharge_cards = 0x7f070097;
		public static final int lksdk_pay_linekongcard = 0x7f070098;
		public static final int lksdk_pay_mo9 = 0x7f070099;
		public static final int lksdk_pay_wx = 0x7f070095;
		public static final int lksdk_pay_yl = 0x7f070096;
		public static final int lksdk_pay_zfb = 0x7f070094;
		public static final int lksdk_pay_zfb_hint = 0x7f0700a0;
		public static final int lksdk_pay_wx_hint = 0x7f0700a2;
		public static final int lksdk_pay_yl_hint = 0x7f0700a1;
		public static final int lksdk_pay_mo9_hint = 0x7f0700a3;
		public static final int lksdk_pay_phonecard_hint = 0x7f0700a4;
		public static final int lksdk_pay_phonecard_hint2 = 0x7f0700a5;
		public static final int lksdk_pay_lkcard_hint2 = 0x7f0700a7;
		public static final int lksdk_pay_lkcard_hint = 0x7f0700a6;
		public static final int lksdk_pay_lkcard_sure_right = 0x7f0700a8;
		public static final int lksdk_pay_cardnum = 0x7f0700a9;
		public static final int lksdk_pay_cardpwd = 0x7f0700aa;
		public static final int lksdk_pay_choiceoperators = 0x7f0700ab;
		public static final int lksdk_pay_choiceamount = 0x7f0700ac;
		public static final int lksdk_pay_phonecard_amount10 = 0x7f0700ad;
		public static final int lksdk_pay_phonecard_amount20 = 0x7f0700ae;
		public static final int lksdk_pay_phonecard_amount30 = 0x7f0700af;
		public static final int lksdk_pay_phonecard_amount50 = 0x7f0700b0;
		public static final int lksdk_pay_phonecard_amount100 = 0x7f0700b1;
		public static final int lksdk_pay_phonecard_amount200 = 0x7f0700b2;
		public static final int lksdk_pay_phonecard_amount300 = 0x7f0700b3;
		public static final int lksdk_pay_phonecard_amount500 = 0x7f0700b4;
		public static final int lksdk_pay_dialog_confirm = 0x7f0700b5;
		public static final int lksdk_pay_success_wait = 0x7f0700c1;
		public static final int lksdk_pay_confirm = 0x7f0700bf;
		public static final int lksdk_pay_notification = 0x7f0700be;
		public static final int lksdk_pay_bill = 0x7f0700bd;
		public static final int lksdk_pay_cancel = 0x7f0700bb;
		public static final int lksdk_pay_fail = 0x7f0700ba;
		public static final int lksdk_pay_success = 0x7f0700b9;
		public static final int lksdk_pay_get_orderid = 0x7f0700b6;
		public static final int lksdk_pay_zfb_remote_call_eror = 0x7f0700b7;
		public static final int lksdk_pay_zfb_remote_call_failed = 0x7f0700b8;
		public static final int lksdk_pay_get_orderInfo_fail = 0x7f0700bc;
		public static final int lksdk_pay_orderid = 0x7f0700c2;
		public static final int lksdk_pay_cardinfo_notnull = 0x7f0700c0;
		public static final int lksdk_pay_history_record_allfind = 0x7f0700c3;
		public static final int lksdk_pay_history_record = 0x7f0700c4;
		public static final int lksdk_pay_date = 0x7f0700c5;
		public static final int lksdk_pay_state = 0x7f0700c7;
		public static final int lksdk_pay_loading_more = 0x7f0700c8;
		public static final int lksdk_pay_finish = 0x7f0700c9;
		public static final int lksdk_pay_result_notify = 0x7f0700ca;
		public static final int lksdk_pay_set_simcard = 0x7f0700cb;
		public static final int lksdk_pay_progress_hint = 0x7f0700cc;
		public static final int lksdk_pay_security_check = 0x7f0700cd;
		public static final int lksdk_pay_network_status = 0x7f0700ce;
		public static final int lksdk_pay_settings_panel = 0x7f0700cf;
		public static final int lksdk_pay_yes = 0x7f0700d0;
		public static final int lksdk_pay_no = 0x7f0700d1;
		public static final int lksdk_pay_network_failure = 0x7f0700d2;
		public static final int lksdk_pay_amount_text = 0x7f0700c6;
		public static final int lksdk_enter_game = 0x7f070070;
		public static final int lksdk_please_login_after_operate = 0x7f07005f;
		public static final int lksdk_modify_password_successed = 0x7f070051;
		public static final int lksdk_modify_password_failed = 0x7f070050;
		public static final int lksdk_guest_cannot_modify_password = 0x7f07004f;
		public static final int lksdk_new_pwd_sure_pwd_diff = 0x7f070052;
		public static final int lksdk_bind_phone_successed = 0x7f070053;
		public static final int lksdk_bind_phone_failed = 0x7f070054;
		public static final int lksdk_bind_account_failed = 0x7f070056;
		public static final int lksdk_obtian_validcode_failed = 0x7f070058;
		public static final int lksdk_obtain_validcode_successed = 0x7f070057;
		public static final int lksdk_bind_account_successed = 0x7f070055;
		public static final int lksdk_account_already_binded = 0x7f070059;
		public static final int lksdk_please_input_name_and_idcard = 0x7f07005a;
		public static final int lksdk_please_input_real_name = 0x7f07005b;
		public static final int lksdk_please_input_valid_idcard = 0x7f07005c;
		public static final int lksdk_phone_already_register = 0x7f070064;
		public static final int lksdk_code_count_over = 0x7f070066;
		public static final int lksdk_already_anit_hint = 0x7f070069;
		public static final int lksdk_anit_success = 0x7f070065;
		public static final int lksdk_no_phone_to_bind = 0x7f070067;
		public static final int lksdk_send_validcode_unbind_phone = 0x7f070063;
		public static final int lksdk_phone_send_validcode_limit = 0x7f070062;
		public static final int lksdk_phone_bind_account_limit = 0x7f070061;
		public static final int lksdk_device_without_history_account = 0x7f070060;
		public static final int lksdk_old_pwd_mistake = 0x7f07005e;
		public static final int lksdk_infomation_perfect = 0x7f07005d;
		public static final int lksdk_already_bind_phone = 0x7f070083;
		public static final int lksdk_anit_unbind_phone = 0x7f07006a;
		public static final int lksdk_anit_failed = 0x7f07006b;
		public static final int lksdk_anit_sure_hint = 0x7f07006c;
		public static final int lksdk_anit_game_requirement = 0x7f07006d;
		public static final int lksdk_pay_must_anti = 0x7f07006e;
		public static final int lksdk_login_progress_desc = 0x7f07006f;
		public static final int lksdk_quick_register = 0x7f070071;
		public static final int lksdk_new_account_regular = 0x7f070072;
		public static final int lksdk_new_password_regular = 0x7f070073;

		public static final int lksdk_account_unbind_phone = 0x7f07003d;
		public static final int lksdk_phone_invalid = 0x7f070043;
		public static final int cm_app_name = 0x7f0700da;
		public static final int cm_title_activity_update = 0x7f0700db;
		public static final int cm_update_lable = 0x7f0700dc;
		public static final int cm_extractor_data = 0x7f0700dd;
		public static final int cm_init_lable = 0x7f0700de;
		public static final int cm_net_error = 0x7f0700df;
		public static final int cm_retry = 0x7f0700e0;
		public static final int cm_exist = 0x7f0700e1;
		public static final int cm_unpak_error = 0x7f0700e2;
		public static final int cm_storage_limit = 0x7f0700e3;
		public static final int cm_storage_none = 0x7f0700e4;
		public static final int cm_first_run = 0x7f0700e5;
		public static final int cm_apk2sd_error = 0x7f0700e6;
		public static final int cm_download_serverlist = 0x7f0700e7;
		public static final int cm_update_apk = 0x7f0700e8;
		public static final int pull_to_refresh_pull_label = 0x7f0700d3;
		public static final int pull_to_refresh_release_label = 0x7f0700d4;
		public static final int pull_to_refresh_refreshing_label = 0x7f0700d5;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0700d6;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f0700d7;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0700d8;
		public static final int lk_app_name = 0x7f0700e9;

	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int dialogAct = 0x7f080003;
		public static final int editFrame = 0x7f080005;
		public static final int Edit = 0x7f080006;
		public static final int Transparent = 0x7f080004;
		public static final int AlertDialog = 0x7f080002;

		public static final int UCButton = 0x7f080007;
		public static final int BottomButton = 0x7f080008;
		public static final int LoginNewPanel = 0x7f080009;
		public static final int BtnClose = 0x7f08000a;
		public static final int BtnNoticeClose = 0x7f08000b;
		public static final int BtnBack = 0x7f08000c;

		public static final int TextViewTile = 0x7f08000d;
		public static final int editCodeFrame = 0x7f08000e;

		public static final int BtnCommit = 0x7f08000f;
		public static final int cCustomDialog = 0x7f080010;
		public static final int AntiDialog = 0x7f080011;

		public static final int chain_operator_logo_style = 0x7f080013;
		public static final int pay_channel_style = 0x7f080012;
		public static final int phonecard_amount_style = 0x7f080014;
		public static final int dialogfullwindowstyle = 0x7f080015;
		public static final int Theme_UPPay = 0x7f080016;
		public static final int FullscreenTheme = 0x7f080017;
		public static final int FullscreenActionBarStyle = 0x7f080018;

		public static final int Animation = 0x7f080019;

		public static final int ButtonBar = 0x7f08001a;
		public static final int ButtonBarButton = 0x7f08001b;
	}

	public static final class xml {
		public static final int sym_keyboard_number = 0x7f050000;
		public static final int sym_keyboard_qwerty = 0x7f050001;
		public static final int sym_keyboard_symbols = 0x7f050002;
	}

	public static final class layout {
		public static final int lksdk_account_activity = 0x7f030005;
		public static final int lksdk_account_float_layout = 0x7f03000e;
		public static final int lksdk_account_login_fragment = 0x7f030013;
		public static final int lksdk_account_register_new_fragment = 0x7f030018;
		public static final int lksdk_account_edit_frame = 0x7f03000c;
		public static final int lksdk_account_regist_phone_layout = 0x7f030017;
		public static final int lksdk_account_bind_account_tips_dialog = 0x7f030009;
		public static final int lksdk_account_anti_pay_tips_dialog = 0x7f030006;
		public static final int lksdk_account_back_close_layout = 0x7f030007;
		public static final int lksdk_account_reset_pwd_fragment = 0x7f030019;
		public static final int lksdk_account_login_accounts_item = 0x7f030011;
		public static final int lksdk_account_login_accounts_list = 0x7f030012;
		public static final int lksdk_account_find_pwd_fragment = 0x7f03000d;
		public static final int lksdk_account_bind_phone_fragment = 0x7f03000a;
		public static final int lksdk_account_bind_account_fragment = 0x7f030008;
		public static final int lksdk_account_clause_fragment = 0x7f03000b;
		public static final int lksdk_account_modify_pwd_fragment = 0x7f030014;
		public static final int lksdk_account_regist_custom_layout = 0x7f030016;
		public static final int lksdk_account_notice_fragment = 0x7f030015;
		public static final int lksdk_account_uc_fragment = 0x7f03001b;
		public static final int lksdk_account_uc_anit = 0x7f03001a;
		public static final int lksdk_account_uc_newanit = 0x7f03001c;
		public static final int lksdk_account_forum_layout = 0x7f03000f;
		public static final int lksdk_account_leave_dialog_layout = 0x7f030010;
		public static final int lksdk_anti_dialog = 0x7f03001d;

		public static final int lksdk_pay_lkcard_content_large = 0x7f030020;
		public static final int lksdk_pay_lkcard_content = 0x7f03001f;
		public static final int lksdk_pay_mo9_content_large = 0x7f030024;
		public static final int lksdk_pay_mo9_content = 0x7f030023;
		public static final int lksdk_pay_phonecard_content_large = 0x7f030026;
		public static final int lksdk_pay_phonecard_content = 0x7f030025;
		public static final int lksdk_pay_phonecard_paytype_item = 0x7f030027;
		public static final int lksdk_pay_record_item = 0x7f030028;
		public static final int lksdk_pay_record_view = 0x7f030029;
		public static final int lksdk_pay_result_dialog = 0x7f03002a;
		public static final int lksdk_pay_wx_content = 0x7f03002b;
		public static final int lksdk_pay_wx_content_large = 0x7f03002c;
		public static final int lksdk_pay_yl_content = 0x7f03002d;
		public static final int lksdk_pay_yl_content_large = 0x7f03002e;
		public static final int lksdk_pay_zfb_content = 0x7f03002f;
		public static final int lksdk_pay_zfb_content_large = 0x7f030030;
		public static final int lksdk_pay_main = 0x7f030021;
		public static final int lksdk_pay_menu = 0x7f030022;
		public static final int lksdk_pay_home_title = 0x7f03001e;
		public static final int alipay_dialog_alert = 0x7f030002;
		public static final int alipay_title = 0x7f030003;
		public static final int alipay = 0x7f030001;
		public static final int es = 0x7f030004;
		public static final int sym_keyborad_keyboardiview = 0x7f030031;

		public static final int activity_main = 0x7f030000;
		public static final int activity_update = 0x7f030032;
	}

	public static final class integer {
		public static final int type_password = 0x7f0a0000;
		public static final int type_default = 0x7f0a0001;
		public static final int type_phone = 0x7f0a0002;
	}

	public static final class id {

		public static final int gridview = 0x7f0b0000;

		public static final int keyboard_view = 0x7f0b0060;
		public static final int recycler_view = 0x7f0b005f;

		public static final int ll_toolbar = 0x7f0b0028;
		public static final int list = 0x7f0b0029;
		public static final int iv_lock = 0x7f0b002a;
		public static final int tv_find_pwd = 0x7f0b002b;
		public static final int fl_clause = 0x7f0b0026;
		public static final int ef_passport = 0x7f0b0027;
		public static final int iv_mes = 0x7f0b0025;
		public static final int input_code_content = 0x7f0b0023;
		public static final int edit_input_code = 0x7f0b0024;
		public static final int layout_input_account = 0x7f0b0022;
		public static final int tv_user_name = 0x7f0b0021;
		public static final int edit_input_user_name = 0x7f0b003e;
		public static final int edit_reinput_id = 0x7f0b003f;
		public static final int edit_input_old_pwd = 0x7f0b002c;
		public static final int iv_lock1 = 0x7f0b002d;
		public static final int edit_input_new_pwd = 0x7f0b002e;
		public static final int iv_lock2 = 0x7f0b002f;
		public static final int edit_reinput_new_pwd = 0x7f0b0030;
		public static final int iv_lock3 = 0x7f0b0031;
		public static final int layout_custom_regist = 0x7f0b0032;
		public static final int edt_custom_regist_uid = 0x7f0b0033;
		public static final int edit_input_pwd = 0x7f0b0034;
		public static final int edt_custom_regist_pwd = 0x7f0b0035;
		public static final int layout_regist_edt_content = 0x7f0b0037;
		public static final int layout_btn_content = 0x7f0b0036;
		public static final int layout_phone_regist = 0x7f0b0038;
		public static final int layout_input_phone = 0x7f0b0039;
		public static final int layout_input_code = 0x7f0b003b;
		public static final int tv_user_content = 0x7f0b003d;
		public static final int ef_reset_pwd1 = 0x7f0b003a;
		public static final int ef_reset_pwd2 = 0x7f0b003c;

		public static final int layout_top_btn = 0x7f0b0017;
		public static final int layout_regist_content = 0x7f0b0019;

		public static final int tv_clause_left = 0x7f0b001b;
		public static final int imageButton = 0x7f0b001c;
		public static final int tv_clause = 0x7f0b001d;

		public static final int ll_btn_content = 0x7f0b0042;

		public static final int tv_hint = 0x7f0b0040;
		public static final int view_logo = 0x7f0b0041;

		public static final int lksdk_pay_method_zfb = 0x7f0b0048;
		public static final int lksdk_pay_method_wx = 0x7f0b0049;
		public static final int lksdk_pay_method_unionpay = 0x7f0b004a;
		public static final int lksdk_pay_method_czk = 0x7f0b004b;
		public static final int lksdk_pay_method_lkczk = 0x7f0b004c;
		public static final int lksdk_pay_method_mo9 = 0x7f0b004d;

		public static final int scrollview = 0x7f0b0002;
		public static final int lk_pay_amount = 0x7f0b0003;
		public static final int alipay_btn_refresh = 0x7f0b000f;
		public static final int webview = 0x7f0b0001;

		public static final int tv_title = 0x7f0b0018;

		public static final int alipay_mainView = 0x7f0b0004;
		public static final int alipay_webView = 0x7f0b0005;
		public static final int alipay_dialog_divider = 0x7f0b0007;
		public static final int alipay_dialog_message = 0x7f0b0008;
		public static final int alipay_dialog_content_view = 0x7f0b0009;
		public static final int alipay_dialog_button_group = 0x7f0b000a;
		public static final int alipay_dialog_split_v = 0x7f0b000c;
		public static final int alipay_dialog_title = 0x7f0b0006;
		public static final int AlipayTitle = 0x7f0b000e;
		public static final int s = 0x7f0b0010;
		public static final int alipay_left_button = 0x7f0b000b;
		public static final int alipay_right_button = 0x7f0b000d;
		public static final int container = 0x7f0b0014;

		public static final int button2 = 0x7f0b0012;
		public static final int button3 = 0x7f0b0013;
		public static final int button1 = 0x7f0b0011;
		public static final int progressBar1 = 0x7f0b0062;
		public static final int textView3 = 0x7f0b0063;
		public static final int textView1 = 0x7f0b0064;
		public static final int splash = 0x7f0b0065;
		public static final int textView2 = 0x7f0b0067;
		public static final int progressBar2 = 0x7f0b0066;
		public static final int imageView1 = 0x7f0b0061;

		public static final int lksdk_anti_dialog_title = 0x7f0b0043;
		public static final int lksdk_anti_dialog_message = 0x7f0b0044;
		public static final int lksdk_anti_dialog_confirm = 0x7f0b0045;
		public static final int lksdk_anti_dialog_confirm_desc = 0x7f0b0046;
		public static final int relativeLayout = 0x7f0b001a;

		public static final int bt_anti = 0x7f0b0016;
		public static final int tv_quit_title = 0x7f0b0015;
		public static final int ib_nerver_tip = 0x7f0b001e;
		public static final int bt_cancel = 0x7f0b001f;
		public static final int bt_ok = 0x7f0b0020;

		public static final int lksdk_pay_account_bg = 0x7f0b0050;
		public static final int lksdk_pay_password_bg = 0x7f0b0047;

		public static final int lksdk_pay_amount_bg = 0x7f0b004e;

		public static final int lksdk_pay_product_bg = 0x7f0b004f;

		public static final int lksdk_pay_hint_info = 0x7f0b0051;

		public static final int lksdk_pay_button = 0x7f0b0052;

		public static final int lksdk_pay_chinamobile = 0x7f0b0053;
		public static final int lksdk_pay_chinaunicom = 0x7f0b0054;
		public static final int lksdk_pay_chinatelecom = 0x7f0b0055;

		public static final int lksdk_pay_amount_ten = 0x7f0b0056;
		public static final int lksdk_pay_amount_twenty = 0x7f0b0057;
		public static final int lksdk_pay_amount_thirty = 0x7f0b0058;
		public static final int lksdk_pay_amount_fifty = 0x7f0b0059;
		public static final int lksdk_pay_amount_hundred = 0x7f0b005a;
		public static final int lksdk_pay_amount_2hundred = 0x7f0b005b;
		public static final int lksdk_pay_amount_3hundred = 0x7f0b005c;
		public static final int lksdk_pay_amount_5hundred = 0x7f0b005d;
		public static final int lksdk_pay_amount_spaceneed = 0x7f0b005e;

	}
}
