package com.dortafen.musicholic;

public final class R {
    public static final class anim {
        public static final int dialog_progress_loading=0x7f040000;
        public static final int downloading=0x7f040001;
        public static final int loading=0x7f040002;
        public static final int switch_left=0x7f040003;
        public static final int switch_right=0x7f040004;
    }
    public static final class array {
        public static final int  memory_settings_list_array=0x7f0a0000;
    }
    public static final class attr {
        /** the on text for the switch.
         */
        public static final int onText=0x7f010000;
        /** the off text for the switch.
         */
        public static final int offText=0x7f010001;
        /** the initial state of the switch.
         */
        public static final int initStatus=0x7f010002;
        /** the background drawable to be displayed.
         */
        public static final int iconDrawable=0x7f010003;
        /** the disabled state of icon drawable.
         */
        public static final int disableIconDrawable=0x7f010004;
        /** the background text to be displayed.
         */
        public static final int text=0x7f010005;
        /** the text color of the text.
         */
        public static final int textColor=0x7f010006;
        /** the text size of the text.
         */
        public static final int textSize=0x7f010007;
        /** the default icon width to be display.
         */
        public static final int iconWidth=0x7f010008;
        /** the default icon height to be displayed.
         */
        public static final int iconHeight=0x7f010009;
        /** is multistate button.
         */
        public static final int multiState=0x7f01000a;
    }
    public static final class color {
        public static final int black=0x7f090007;
        public static final int black_deep_alpha=0x7f09000e;
        public static final int blue=0x7f090001;
        public static final int cambridgeblue=0x7f090006;
        public static final int dark_red=0x7f09000c;
        public static final int darkgray=0x7f090005;
        public static final int gray=0x7f090003;
        public static final int green=0x7f090008;
        public static final int highlight=0x7f09000d;
        public static final int lightgray=0x7f090004;
        public static final int line_color=0x7f09000f;
        public static final int list_selector=0x7f090010;
        public static final int red=0x7f09000b;
        public static final int skyblue=0x7f090002;
        public static final int switcher_outer_glow_color=0x7f090011;
        public static final int tranblack=0x7f09000a;
        public static final int transparent=0x7f090009;
        public static final int white=0x7f090000;
    }
    public static final class dimen {
        /** delete button height.
 */
        public static final int common_delete_btn_height=0x7f070040;
        /** delete button width.
 */
        public static final int common_delete_btn_width=0x7f07003f;
        /**  标准图标按钮尺寸 .
 */
        public static final int common_icon_size=0x7f07003e;
        /** long button height.
 */
        public static final int common_long_btn_height=0x7f07003d;
        /** long button width.
 */
        public static final int common_long_btn_width=0x7f07003c;
        /** medium button height.
 */
        public static final int common_medium_btn_height=0x7f070049;
        /** medium button width.
 */
        public static final int common_medium_btn_width=0x7f070048;
        public static final int common_operation_icon_horizontal_padding=0x7f070041;
        public static final int common_operation_icon_vertical_padding=0x7f070042;
        /** the size of 加载进度对话框的图标大小,in dimen.
 */
        public static final int dialog_progress_loading_icon_size=0x7f070001;
        /** 加载问候语的字体大小,in dimen.
 */
        public static final int dialog_progress_loading_text_size=0x7f070002;
        /** 加载进度对话框的内间距,in dimen.
 */
        public static final int dialog_progress_padding=0x7f070000;
        public static final int item_category_icon_size=0x7f070009;
        public static final int item_category_padding=0x7f07000a;
        public static final int item_header_height=0x7f070004;
        public static final int library_mv_list_item_height=0x7f070039;
        public static final int library_mv_list_item_width=0x7f070038;
        /** 分割线的高度,in dimen.
 */
        public static final int line_height=0x7f07000b;
        public static final int loading_view_height=0x7f070047;
        public static final int loading_view_width=0x7f070046;
        /**  登录按钮的高度.
 */
        public static final int login_button_height=0x7f07004f;
        /**  登录按钮的宽度.
 */
        public static final int login_button_width=0x7f07004e;
        public static final int login_change_lang_btn_height=0x7f070051;
        public static final int login_change_lang_btn_width=0x7f070050;
        public static final int login_input_height=0x7f07004d;
        public static final int login_input_width=0x7f07004c;
        public static final int logo_height=0x7f07004b;
        public static final int logo_width=0x7f07004a;
        public static final int memory_settings_item_height=0x7f07002a;
        public static final int memory_settings_list_item_radio_size=0x7f070031;
        public static final int memory_settings_padding=0x7f070029;
        public static final int memory_settings_text_size=0x7f07002d;
        public static final int memory_settings_unlimited_songs_btn_height=0x7f07002c;
        public static final int memory_settings_unlimited_songs_btn_width=0x7f07002b;
        public static final int memory_settings_unlimited_songs_menu_done_btn_height=0x7f070030;
        public static final int memory_settings_unlimited_songs_menu_done_btn_width=0x7f07002f;
        public static final int memory_settings_unlimited_songs_menu_height=0x7f07002e;
        public static final int navigation_button_nowplaging_padding=0x7f070006;
        public static final int navigation_button_padding=0x7f070005;
        /**  now playing panel bottom_padding .
 */
        public static final int np_bottom_padding=0x7f07001a;
        public static final int np_lyrics_close_btn_height=0x7f07001c;
        public static final int np_lyrics_close_btn_padding=0x7f07001d;
        public static final int np_lyrics_close_btn_width=0x7f07001b;
        /** 更多按钮的尺寸，in dimen.
 */
        public static final int np_more_button_size=0x7f070016;
        /** the space between 更多面板中的按钮的间距，in dimen.
 */
        public static final int np_more_gap_of_line=0x7f070013;
        /** 更多面板中的按钮的高度，in dimen.
 */
        public static final int np_more_item_height=0x7f070015;
        /** 更多面板中的按钮的宽度，in dimen.
 */
        public static final int np_more_item_width=0x7f070014;
        /** the边距，in dimen.
 */
        public static final int np_more_panel_margin=0x7f070017;
        public static final int np_player_controller_button_margin=0x7f070019;
        /** the size of 播放控制面板的按钮尺寸，in dimen.
 */
        public static final int np_player_controller_button_size=0x7f070018;
        public static final int np_share_buttons_facebook_size=0x7f070011;
        public static final int np_share_buttons_height=0x7f070010;
        public static final int np_share_buttons_inner_margin=0x7f070012;
        public static final int np_share_buttons_margin=0x7f07000e;
        public static final int np_share_buttons_width=0x7f07000f;
        public static final int np_share_dtf_list_item_icon_size=0x7f07001e;
        /** the在分享给好友时，显示用户头像的尺寸.
 */
        public static final int np_share_dtf_post_form_image_size=0x7f07001f;
        public static final int np_share_margin=0x7f07000d;
        /**  offline mode tips margin below title bar .
 */
        public static final int offline_mode_tips_margin=0x7f07000c;
        public static final int playlist_button_height=0x7f07003b;
        public static final int playlist_button_width=0x7f07003a;
        /**  通用弹出式播放列表对话框的按钮大小.
 */
        public static final int playtoo_playlist_dialog_btn_height=0x7f070033;
        /**  通用弹出式播放列表对话框的按钮大小.
 */
        public static final int playtoo_playlist_dialog_btn_width=0x7f070032;
        public static final int playtoo_playlist_dialog_header_height=0x7f070034;
        public static final int right_thumnail_height=0x7f070008;
        public static final int right_thumnail_width=0x7f070007;
        public static final int search_menu_bar_height=0x7f070035;
        public static final int settings_arrow_height=0x7f070027;
        public static final int settings_arrow_width=0x7f070026;
        public static final int settings_common_button_height=0x7f070024;
        public static final int settings_common_button_width=0x7f070023;
        public static final int settings_common_margin=0x7f070020;
        public static final int settings_common_switcher_width=0x7f070025;
        public static final int settings_facebook_connect_marginLeft=0x7f070022;
        public static final int settings_facebook_icon_size=0x7f070021;
        public static final int settings_status_input_width=0x7f070028;
        public static final int switcher_switch_height=0x7f070037;
        public static final int switcher_switch_width=0x7f070036;
        public static final int top_button_bar_btn_margin=0x7f070045;
        public static final int top_button_bar_btn_padding_v=0x7f070044;
        public static final int top_button_bar_btn_width=0x7f070043;
        public static final int view_tab_bar_height=0x7f070003;
        public static final int widget_button_margin=0x7f070055;
        public static final int widget_button_size=0x7f070054;
        /** the外边距, in dimen.
 */
        public static final int widget_margin=0x7f070056;
        public static final int widget_padding=0x7f070052;
        public static final int widget_text_size=0x7f070053;
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int bg_box_down=0x7f020001;
        public static final int bg_box_up=0x7f020002;
        public static final int bg_btn2_normal=0x7f020003;
        public static final int bg_btn_normal=0x7f020004;
        public static final int bg_btn_on=0x7f020005;
        public static final int bg_widget=0x7f020006;
        public static final int bkg_layer2_cd_bkg=0x7f020007;
        public static final int box_line=0x7f020008;
        public static final int breakline_big=0x7f020009;
        public static final int breakline_small=0x7f02000a;
        public static final int breakline_top=0x7f02000b;
        public static final int breakline_top_small=0x7f02000c;
        public static final int btn_dialog_close=0x7f02000d;
        public static final int btn_loading_hor=0x7f02000e;
        public static final int btn_lyrics_unable=0x7f02000f;
        public static final int btn_more_off2=0x7f020010;
        public static final int btn_more_on=0x7f020011;
        public static final int btn_more_on2=0x7f020012;
        public static final int btn_music=0x7f020013;
        public static final int btn_mv1=0x7f020014;
        public static final int btn_mv2=0x7f020015;
        public static final int btn_now_playing3=0x7f020016;
        public static final int btn_operation=0x7f020017;
        public static final int btn_operation_pressed=0x7f020018;
        public static final int btn_playlist=0x7f020019;
        public static final int btn_playlist_create=0x7f02001a;
        public static final int cd_cover_default=0x7f02001b;
        public static final int close=0x7f02001c;
        public static final int dialog_progress_bg=0x7f02001d;
        public static final int dialog_progress_loading_ico=0x7f02001e;
        public static final int disc=0x7f02001f;
        public static final int facebook_default=0x7f020020;
        public static final int facebook_icon=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int ic_notification=0x7f020023;
        public static final int icon=0x7f020024;
        public static final int icon_downloading=0x7f020025;
        public static final int icon_lyrics=0x7f020026;
        public static final int icon_lyrics_white=0x7f020027;
        public static final int icon_setting=0x7f020028;
        public static final int icon_setting_on=0x7f020029;
        public static final int layer_list_player_progress_bar=0x7f02002a;
        public static final int layer_list_rating_bar=0x7f02002b;
        public static final int library=0x7f02002c;
        public static final int library_btn_back=0x7f02002d;
        public static final int library_btn_now_playing=0x7f02002e;
        public static final int library_btn_now_playing_old=0x7f02002f;
        public static final int library_highlight_white=0x7f020030;
        public static final int library_highlight_yellow=0x7f020031;
        public static final int library_on=0x7f020032;
        public static final int library_sub_cat2_btn_new=0x7f020033;
        public static final int library_sub_cat_btn_dl=0x7f020034;
        public static final int list_selector=0x7f020035;
        public static final int loading_00000=0x7f020036;
        public static final int loading_00002=0x7f020037;
        public static final int loading_00004=0x7f020038;
        public static final int loading_00006=0x7f020039;
        public static final int loading_00008=0x7f02003a;
        public static final int loading_00010=0x7f02003b;
        public static final int loading_00012=0x7f02003c;
        public static final int loading_00014=0x7f02003d;
        public static final int loading_00016=0x7f02003e;
        public static final int loading_00018=0x7f02003f;
        public static final int loading_00020=0x7f020040;
        public static final int loading_00022=0x7f020041;
        public static final int loading_00024=0x7f020042;
        public static final int loading_01=0x7f020043;
        public static final int loading_02=0x7f020044;
        public static final int loading_03=0x7f020045;
        public static final int loading_04=0x7f020046;
        public static final int loading_05=0x7f020047;
        public static final int loading_06=0x7f020048;
        public static final int loading_07=0x7f020049;
        public static final int loading_08=0x7f02004a;
        public static final int loading_bkg=0x7f02004b;
        public static final int loading_word00=0x7f02004c;
        public static final int loading_word01=0x7f02004d;
        public static final int loading_word02=0x7f02004e;
        public static final int loading_word03=0x7f02004f;
        public static final int logo=0x7f020050;
        public static final int musicholic_android_btn_more_off=0x7f020051;
        public static final int musicholic_android_now_playing_share_star_on=0x7f020052;
        public static final int musicholic_android_now_playing_time_bar_left=0x7f020053;
        public static final int my_song=0x7f020054;
        public static final int my_song_btn_album=0x7f020055;
        public static final int my_song_btn_arrow2=0x7f020056;
        public static final int my_song_btn_cancel=0x7f020057;
        public static final int my_song_btn_close=0x7f020058;
        public static final int my_song_btn_create=0x7f020059;
        public static final int my_song_btn_del=0x7f02005a;
        public static final int my_song_btn_function=0x7f02005b;
        public static final int my_song_btn_function2=0x7f02005c;
        public static final int my_song_btn_lyrics=0x7f02005d;
        public static final int my_song_btn_lyrics_off=0x7f02005e;
        public static final int my_song_btn_mysong=0x7f02005f;
        public static final int my_song_btn_play=0x7f020060;
        public static final int my_song_btn_remove=0x7f020061;
        public static final int my_song_btn_tick=0x7f020062;
        public static final int my_song_btn_user=0x7f020063;
        public static final int my_song_create_playlist_step2_bg=0x7f020064;
        public static final int my_song_main_btn_lyrics_off=0x7f020065;
        public static final int my_song_main_btn_mysong=0x7f020066;
        public static final int my_song_on=0x7f020067;
        public static final int my_song_playlist_step1_bg=0x7f020068;
        public static final int my_song_text_field=0x7f020069;
        public static final int my_song_text_field_cursor=0x7f02006a;
        public static final int nav_bar=0x7f02006b;
        public static final int ng_btn2_on=0x7f02006c;
        public static final int now_playing_btn_next=0x7f02006d;
        public static final int now_playing_btn_pause=0x7f02006e;
        public static final int now_playing_btn_play=0x7f02006f;
        public static final int now_playing_btn_previous=0x7f020070;
        public static final int now_playing_handle=0x7f020071;
        public static final int now_playing_line=0x7f020072;
        public static final int now_playing_share_bg=0x7f020073;
        public static final int now_playing_share_btn_airplay_off=0x7f020074;
        public static final int now_playing_share_btn_airplay_on=0x7f020075;
        public static final int now_playing_share_btn_album_off=0x7f020076;
        public static final int now_playing_share_btn_album_on=0x7f020077;
        public static final int now_playing_share_btn_arrow_off=0x7f020078;
        public static final int now_playing_share_btn_arrow_on=0x7f020079;
        public static final int now_playing_share_btn_lyrics_off=0x7f02007a;
        public static final int now_playing_share_btn_lyrics_on=0x7f02007b;
        public static final int now_playing_share_btn_random_off=0x7f02007c;
        public static final int now_playing_share_btn_random_on=0x7f02007d;
        public static final int now_playing_share_btn_repeat_all_on=0x7f02007e;
        public static final int now_playing_share_btn_repeat_off=0x7f02007f;
        public static final int now_playing_share_btn_repeat_on=0x7f020080;
        public static final int now_playing_share_btn_share_off=0x7f020081;
        public static final int now_playing_share_btn_share_on=0x7f020082;
        public static final int now_playing_share_btn_user_off=0x7f020083;
        public static final int now_playing_share_btn_user_on=0x7f020084;
        public static final int now_playing_share_facebook_off=0x7f020085;
        public static final int now_playing_share_friend=0x7f020086;
        public static final int now_playing_share_star_off=0x7f020087;
        public static final int now_playing_time_bar=0x7f020088;
        public static final int now_playing_time_bar_mid=0x7f020089;
        public static final int now_playing_time_bar_right=0x7f02008a;
        public static final int now_playing_time_left_bar=0x7f02008b;
        public static final int now_playing_time_left_bar_mid=0x7f02008c;
        public static final int now_playing_time_left_bar_right=0x7f02008d;
        public static final int others_listening=0x7f02008e;
        public static final int others_listening_on=0x7f02008f;
        public static final int playing_time_left_bar_left=0x7f020090;
        public static final int playtoo_handset=0x7f020091;
        public static final int search=0x7f020092;
        public static final int search_breakline=0x7f020093;
        public static final int search_btn_search=0x7f020094;
        public static final int search_btn_select_on=0x7f020095;
        public static final int search_menu_bg=0x7f020096;
        public static final int search_on=0x7f020097;
        public static final int select_lan_btn_off=0x7f020098;
        public static final int select_lan_btn_on=0x7f020099;
        public static final int setting_bkg=0x7f02009a;
        public static final int setting_breakline=0x7f02009b;
        public static final int setting_btn_done=0x7f02009c;
        public static final int setting_btn_memory_off=0x7f02009d;
        public static final int setting_btn_memory_on=0x7f02009e;
        public static final int setting_btn_radio=0x7f02009f;
        public static final int setting_btn_radio_selected=0x7f0200a0;
        public static final int setting_facebook=0x7f0200a1;
        public static final int setting_panel_bg=0x7f0200a2;
        public static final int setting_popup_breakline=0x7f0200a3;
        public static final int setting_scroll_bar_left=0x7f0200a4;
        public static final int setting_scroll_bar_mid=0x7f0200a5;
        public static final int setting_select_icon_detail=0x7f0200a6;
        public static final int setting_select_lan_bar=0x7f0200a7;
        public static final int shape_rounded_rectangle=0x7f0200a8;
        public static final int shape_settings_font_stroke=0x7f0200a9;
        public static final int sl_btn_add2playlist=0x7f0200aa;
        public static final int sl_btn_back=0x7f0200ab;
        public static final int sl_btn_black=0x7f0200ac;
        public static final int sl_btn_black_reflect_light=0x7f0200ad;
        public static final int sl_btn_close=0x7f0200ae;
        public static final int sl_btn_delete=0x7f0200af;
        public static final int sl_btn_dialog_close=0x7f0200b0;
        public static final int sl_btn_download=0x7f0200b1;
        public static final int sl_btn_gray=0x7f0200b2;
        public static final int sl_btn_long=0x7f0200b3;
        public static final int sl_btn_now_playing=0x7f0200b4;
        public static final int sl_btn_now_playing_bg=0x7f0200b5;
        public static final int sl_btn_operation=0x7f0200b6;
        public static final int sl_btn_playlist=0x7f0200b7;
        public static final int sl_btn_red=0x7f0200b8;
        public static final int sl_btn_switch_lib_mv=0x7f0200b9;
        public static final int sl_list_item=0x7f0200ba;
        public static final int sl_mysong_selection=0x7f0200bb;
        public static final int sl_np_add=0x7f0200bc;
        public static final int sl_np_airplay=0x7f0200bd;
        public static final int sl_np_album=0x7f0200be;
        public static final int sl_np_artist=0x7f0200bf;
        public static final int sl_np_controller_next=0x7f0200c0;
        public static final int sl_np_controller_pause=0x7f0200c1;
        public static final int sl_np_controller_play=0x7f0200c2;
        public static final int sl_np_controller_previous=0x7f0200c3;
        public static final int sl_np_lyrics=0x7f0200c4;
        public static final int sl_np_more=0x7f0200c5;
        public static final int sl_np_more_tc=0x7f0200c6;
        public static final int sl_np_repeat=0x7f0200c7;
        public static final int sl_np_share=0x7f0200c8;
        public static final int sl_np_shuffle=0x7f0200c9;
        public static final int sl_radio_btn=0x7f0200ca;
        public static final int sl_search_btn=0x7f0200cb;
        public static final int sl_search_menu_tab=0x7f0200cc;
        public static final int sl_settings_btn=0x7f0200cd;
        public static final int sl_tab_bg=0x7f0200ce;
        public static final int sl_tab_library=0x7f0200cf;
        public static final int sl_tab_mysong=0x7f0200d0;
        public static final int sl_tab_playtoo=0x7f0200d1;
        public static final int sl_tab_search=0x7f0200d2;
        public static final int sl_tab_setting=0x7f0200d3;
        public static final int splash_logo=0x7f0200d4;
        public static final int tab_bar_bg=0x7f0200d5;
        public static final int testing_106354=0x7f0200d6;
        public static final int testing_disc_mask=0x7f0200d7;
        public static final int widget_btn_next=0x7f0200d8;
        public static final int widget_btn_play_off=0x7f0200d9;
        public static final int widget_btn_play_on=0x7f0200da;
        public static final int widget_btn_previous=0x7f0200db;
        public static final int widget_icon_album=0x7f0200dc;
        public static final int list_item_focused = 0x7f0200dd;
        public static final int list_item_normal = 0x7f0200de;
    }
    public static final class id {
        public final static int ItemMainCell_text=2131492934;
        public final static int TabButtonView_image=2131493059;
        public final static int TabButtonView_text=2131493060;
        public final static int btn_back=2131492904;
        public final static int btn_done=2131492959;
        public final static int btn_download_all=2131492957;
        public final static int btn_edit=2131492958;
        public final static int btn_now_playing=2131492912;
        public final static int btn_playlist=2131492913;
        public final static int btn_playlist_create=2131492914;
        public final static int btn_switch_lib_and_mv=2131492905;
        public final static int category_list=2131492953;
        public final static int category_panel=2131492952;
        public final static int cd_cover_image=2131492980;
        public final static int common_listview=2131492960;
        public final static int dialog_dtf_close_btn=2131492887;
        public final static int dialog_dtf_friends_listview=2131492880;
        public final static int dialog_dtf_friends_name=2131492885;
        public final static int dialog_dtf_friends_txt=2131492886;
        public final static int dialog_dtf_music_author=2131492884;
        public final static int dialog_dtf_music_image=2131492882;
        public final static int dialog_dtf_music_title=2131492883;
        public final static int dialog_dtf_ok_btn=2131492876;
        public final static int dialog_dtf_post_to_friend_form=2131492881;
        public final static int dialog_dtf_search_btn=2131492879;
        public final static int dialog_dtf_search_input=2131492878;
        public final static int dialog_dtf_select_friends_layout=2131492877;
        public final static int dialog_dtf_title_text=2131492875;
        public final static int dialog_input_nickname_cancel=2131492889;
        public final static int dialog_input_nickname_confirm=2131492890;
        public final static int dialog_input_nickname_input=2131492888;
        public final static int dialog_playtoo_close=2131492894;
        public final static int dialog_playtoo_create_playlist=2131492895;
        public final static int dialog_playtoo_create_playlist_cancel=2131492893;
        public final static int dialog_playtoo_create_playlist_create=2131492892;
        public final static int dialog_playtoo_create_playlist_input_name=2131492891;
        public final static int dialog_playtoo_playlist=2131492896;
        public final static int free_trial_checking_btn_cancel=2131492963;
        public final static int free_trial_checking_btn_confirm=2131492964;
        public final static int free_trial_checking_btn_tandc=2131492965;
        public final static int free_trial_checking_tandc_title_bar=2131492966;
        public final static int free_trial_checking_title_bar=2131492962;
        public final static int header=2131492978;
        public final static int headerSpaceHolder=2131492979;
        public final static int icon=2131492897;
        public final static int item_category_icon=2131492899;
        public final static int item_category_name=2131492900;
        public final static int item_dtf_list_item_name=2131492902;
        public final static int item_dtf_list_item_picture=2131492901;
        public final static int item_dtf_list_item_selector=2131492903;
        public final static int item_loading_single_view1=2131492925;
        public final static int item_loading_single_view2=2131492924;
        public final static int item_loading_single_view3=2131492923;
        public final static int item_loading_single_view4=2131492922;
        public final static int item_loading_single_view5=2131492921;
        public final static int item_loading_single_view6=2131492920;
        public final static int item_loading_single_view7=2131492919;
        public final static int item_loading_single_view8=2131492918;
        public final static int item_lyrics=2131492932;
        public final static int item_lyrics_close_btn=2131492933;
        public final static int item_lyrics_scroller=2131492931;
        public final static int item_mv_list_item_icon=2131492943;
        public final static int item_mv_list_item_singer=2131492945;
        public final static int item_mv_list_item_title=2131492944;
        public final static int item_share_panel_dedicate_to_friend=2131492947;
        public final static int item_share_panel_share_to_fb=2131492946;
        public final static int item_standard_list_item_delete_button=2131492941;
        public final static int item_standard_list_item_icon=2131492935;
        public final static int item_standard_list_item_isPlaying_icon=2131492939;
        public final static int item_standard_list_item_operation_button=2131492940;
        public final static int item_standard_list_item_selection_button=2131492942;
        public final static int item_standard_list_item_sub_title=2131492938;
        public final static int item_standard_list_item_sub_title_icon=2131492937;
        public final static int item_standard_list_item_title=2131492936;
        public final static int item_switcher_off_text=2131492950;
        public final static int item_switcher_on_text=2131492949;
        public final static int item_switcher_switch=2131492948;
        public final static int loading_anim=2131493061;
        public final static int loading_anim_imageview=2131492915;
        public final static int loading_indicator=2131492954;
        public final static int login_btn_free_period=2131492967;
        public final static int login_btn_login=2131492975;
        public final static int message=2131492898;
        public final static int np_btn_add2playlist=2131492995;
        public final static int np_btn_album=2131492992;
        public final static int np_btn_artist=2131492993;
        public final static int np_btn_lyrics=2131492994;
        public final static int np_btn_repeat=2131492997;
        public final static int np_btn_share=2131492998;
        public final static int np_btn_shuffle=2131492996;
        public final static int np_progress_bar=2131493007;
        public final static int np_progress_info_panel=2131493005;
        public final static int np_rating_bar=2131492999;
        public final static int np_time_current=2131493006;
        public final static int np_time_total=2131493008;
        public final static int page_free_trial_regist_box_line=2131492968;
        public final static int page_free_trial_regist_btn_login=2131492969;
        public final static int page_library_play_listview=2131492970;
        public final static int page_login_with_account_btn_login=2131492973;
        public final static int page_login_with_account_input_password=2131492972;
        public final static int page_login_with_account_input_username=2131492971;
        public final static int page_login_with_account_tc=2131492974;
        public final static int page_login_with_option_change_lang=2131492977;
        public final static int page_login_with_option_tc=2131492976;
        public final static int page_memory_settings_item1=2131492983;
        public final static int page_memory_settings_item2=2131492985;
        public final static int page_memory_settings_list=2131493053;
        public final static int page_memory_settings_number_of_downloaded_songs=2131492986;
        public final static int page_memory_settings_unlimited_songs_btn=2131492984;
        public final static int page_memory_settings_unlimited_songs_menu_done_btn=2131493052;
        public final static int page_normal_list_listview=2131492987;
        public final static int page_now_playing_btn_next=2131493003;
        public final static int page_now_playing_btn_pause=2131493002;
        public final static int page_now_playing_btn_play=2131493001;
        public final static int page_now_playing_btn_previous=2131493000;
        public final static int page_now_playing_controller=2131492989;
        public final static int page_now_playing_lyrics=2131492988;
        public final static int page_now_playing_more_btn=2131493004;
        public final static int page_now_playing_more_panel=2131492991;
        public final static int page_now_playing_share_panel=2131492990;
        public final static int page_playtoo_listview=2131493009;
        public final static int page_search_album=2131493012;
        public final static int page_search_artist=2131493010;
        public final static int page_search_btn=2131493014;
        public final static int page_search_input=2131493013;
        public final static int page_search_songs=2131493011;
        public final static int page_settings_auto_share_switch=2131493042;
        public final static int page_settings_auto_share_switch_label=2131493041;
        public final static int page_settings_cd_spining_switch=2131493036;
        public final static int page_settings_cd_spining_switch_label=2131493035;
        public final static int page_settings_change_font_size=2131493045;
        public final static int page_settings_connected_user=2131493026;
        public final static int page_settings_connected_user_label=2131493025;
        public final static int page_settings_facebook_connect=2131493023;
        public final static int page_settings_facebook_ico=2131493022;
        public final static int page_settings_facebook_switch=2131493024;
        public final static int page_settings_lang_switch=2131493032;
        public final static int page_settings_lang_switch_label=2131493031;
        public final static int page_settings_logout=2131493017;
        public final static int page_settings_memory_settings=2131493043;
        public final static int page_settings_memory_settings_text=2131493044;
        public final static int page_settings_mode_switch=2131493034;
        public final static int page_settings_mode_switch_label=2131493033;
        public final static int page_settings_nickname=2131493020;
        public final static int page_settings_nickname_input=2131493021;
        public final static int page_settings_nickname_label=2131493019;
        public final static int page_settings_nickname_layout=2131493018;
        public final static int page_settings_root_layout=2131493015;
        public final static int page_settings_share_playtoo_switch=2131493038;
        public final static int page_settings_share_playtoo_switch_label=2131493037;
        public final static int page_settings_status=2131493029;
        public final static int page_settings_status_input=2131493030;
        public final static int page_settings_status_label=2131493028;
        public final static int page_settings_status_layout=2131493027;
        public final static int page_settings_sync_playlist_switch=2131493040;
        public final static int page_settings_sync_playlist_switch_label=2131493039;
        public final static int page_settings_user_tips=2131493046;
        public final static int page_settings_user_tips_text=2131493047;
        public final static int page_settings_version=2131493016;
        public final static int page_sign_up_webview=2131493048;
        public final static int page_tc_content=2131493050;
        public final static int page_tc_header=2131493049;
        public final static int page_user_tips_webview=2131493051;
        public final static int promotion_banner=2131492951;
        public final static int result_tip=2131492955;
        public final static int right_area=2131492911;
        public final static int root=2131492916;
        public final static int root2=2131492917;
        public final static int root3=2131492926;
        public final static int song_note=2131492961;
        public final static int tab_bar=2131492981;
        public final static int tab_btn_library=2131493055;
        public final static int tab_btn_mysong=2131493054;
        public final static int tab_btn_playtoo=2131493056;
        public final static int tab_btn_search=2131493057;
        public final static int tab_btn_setting=2131493058;
        public final static int tab_content=2131492982;
        public final static int title_area=2131492906;
        public final static int title_navigation=2131492907;
        public final static int title_song_info=2131492908;
        public final static int title_song_text1=2131492909;
        public final static int title_song_text2=2131492910;
        public final static int top_button_bar=2131492956;
        public final static int widget_album_image=2131492864;
        public final static int widget_btn_next=2131492871;
        public final static int widget_btn_pause=2131492870;
        public final static int widget_btn_play=2131492869;
        public final static int widget_btn_previous=2131492868;
        public final static int widget_btn_repeat_list=2131492874;
        public final static int widget_btn_repeat_off=2131492872;
        public final static int widget_btn_repeat_song=2131492873;
        public final static int widget_btn_shuffle_off=2131492866;
        public final static int widget_btn_shuffle_on=2131492867;
        public final static int widget_song_info=2131492865;
        public final static int wordImage00=2131492927;
        public final static int wordImage01=2131492928;
        public final static int wordImage02=2131492929;
        public final static int wordImage03=2131492930;
    }
    public static final class layout {
        public static final int appwidget_layout=0x7f030000;
        public static final int dialog_dedicate_to_friend=0x7f030001;
        public static final int dialog_input_nickname=0x7f030002;
        public static final int dialog_playtoo_create_playlist=0x7f030003;
        public static final int dialog_playtoo_playlist=0x7f030004;
        public static final int dialog_progress=0x7f030005;
        public static final int item_category=0x7f030006;
        public static final int item_dtf_list_item=0x7f030007;
        public static final int item_header=0x7f030008;
        public static final int item_loading_dialog=0x7f030009;
        public static final int item_loading_image_view=0x7f03000a;
        public static final int item_loading_single_view=0x7f03000b;
        public static final int item_loading_word_view=0x7f03000c;
        public static final int item_lyrics=0x7f03000d;
        public static final int item_main_cell=0x7f03000e;
        public static final int item_maximum_storage_list_item=0x7f03000f;
        public static final int item_multi_line_list_item=0x7f030010;
        public static final int item_mv_list_item=0x7f030011;
        public static final int item_playtoo_playlist_item=0x7f030012;
        public static final int item_share_panel=0x7f030013;
        public static final int item_single_line_list_item=0x7f030014;
        public static final int item_switcher=0x7f030015;
        public static final int main=0x7f030016;
        public static final int page_category=0x7f030017;
        public static final int page_common=0x7f030018;
        public static final int page_free_trial_checking=0x7f030019;
        public static final int page_free_trial_checking_tandc=0x7f03001a;
        public static final int page_free_trial_regist_success=0x7f03001b;
        public static final int page_library_play_list=0x7f03001c;
        public static final int page_login_with_account=0x7f03001d;
        public static final int page_login_with_option=0x7f03001e;
        public static final int page_main_tab=0x7f03001f;
        public static final int page_memory_settings=0x7f030020;
        public static final int page_normal_list=0x7f030021;
        public static final int page_now_playing=0x7f030022;
        public static final int page_offline_mode=0x7f030023;
        public static final int page_playtoo=0x7f030024;
        public static final int page_search=0x7f030025;
        public static final int page_settings=0x7f030026;
        public static final int page_sign_up=0x7f030027;
        public static final int page_splash=0x7f030028;
        public static final int page_tc=0x7f030029;
        public static final int page_testmain=0x7f03002a;
        public static final int page_user_tips=0x7f03002b;
        public static final int popup_window_memory_settings=0x7f03002c;
        public static final int view_tab_bar=0x7f03002d;
        public static final int view_tab_button=0x7f03002e;
    }
    public static final class raw {
        public static final int musicholic=0x7f060000;
    }
    public static final class string {
        public static final int GeneralNetworkFailure=2131230726;
        public static final int GeneralServerBusy=2131230727;
        public static final int OK=2131230729;
        public static final int app_name=2131230725;
        /**  version number .
 */
        public static final int app_version=2131230731;
        public static final int btn_cancel=2131230752;
        public static final int btn_download_all=2131230749;
        public static final int btn_edit=2131230750;
        public static final int btn_lite_version=2131230754;
        public static final int btn_login=2131230751;
        public static final int btn_now_playing=2131230741;
        public static final int btn_sign_up=2131230753;
        public static final int button_ok=2131230722;
        public static final int common_cancel=2131230851;
        public static final int common_chinese=2131230848;
        public static final int common_confirm=2131230852;
        public static final int common_create=2131230850;
        public static final int common_done=2131230849;
        public static final int common_english=2131230847;
        public static final int common_exit=2131230853;
        public static final int common_input_nickname_tips=2131230854;
        public static final int common_off=2131230846;
        public static final int common_on=2131230845;
        public static final int common_session_expire_tips=2131230855;
        public static final int free_trial_checking_description=2131230864;
        public static final int free_trial_checking_nav_title=2131230862;
        public static final int free_trial_checking_tandc=2131230865;
        public static final int free_trial_checking_title=2131230863;
        public static final int free_trial_expired_alert=2131230866;
        public static final int hello=2131230723;
        public static final int label_version=2131230730;
        public static final int loading=2131230728;
        public static final int login_btn_free_period=2131230791;
        public static final int login_btn_login=2131230792;
        public static final int login_change_lang_display=2131230802;
        public static final int login_password=2131230794;
        public static final int login_password_require=2131230796;
        public static final int login_username=2131230793;
        public static final int login_username_require=2131230795;
        public static final int memory_settings_maximum_storage=2131230823;
        public static final int memory_settings_number_of_downloaded_songs=2131230825;
        public static final int memory_settings_unlimited_songs=2131230824;
        public static final int mv_file_from_nomedia_floder=2131230868;
        public static final int mysong_downloaded_songs=2131230742;
        public static final int mysong_ds_album=2131230747;
        public static final int mysong_ds_artist=2131230746;
        public static final int mysong_ds_artist_allsongs=2131230748;
        public static final int mysong_ds_song=2131230745;
        public static final int mysong_my_downloading=2131230744;
        public static final int mysong_my_playlist=2131230743;
        public static final int next=2131230869;
        public static final int no_result=2131230840;
        public static final int np_dedicate_to_friend=2131230774;
        public static final int np_more_add=2131230778;
        public static final int np_more_airplay=2131230781;
        public static final int np_more_album=2131230775;
        public static final int np_more_artist=2131230776;
        public static final int np_more_lyrics=2131230777;
        public static final int np_more_repeat=2131230780;
        public static final int np_more_share=2131230782;
        public static final int np_more_shuffle=2131230779;
        public static final int np_share_To=2131230784;
        public static final int np_share_message_bottom=2131230785;
        public static final int np_share_please_select_a_friend_for_song_dedication=2131230783;
        public static final int np_share_please_write_message=2131230788;
        public static final int np_share_post=2131230786;
        public static final int np_share_post_fail=2131230790;
        public static final int np_share_post_success=2131230789;
        public static final int np_share_post_to_wall=2131230787;
        public static final int np_share_to_facebook=2131230773;
        public static final int offline_dialog_message=2131230721;
        public static final int offline_dialog_title=2131230720;
        public static final int offline_mode_tips=2131230844;
        public static final int playlist_add_song_to_playlist=2131230842;
        public static final int playlist_add_songs_to_playlist=2131230841;
        public static final int playlist_auto_mydownloadedsongs=2131230843;
        public static final int playtoo_create_playlist=2131230832;
        public static final int playtoo_name_the_playlist=2131230833;
        public static final int playtoo_playlist=2131230831;
        public static final int prompt_free_trial_expired_1=2131230762;
        public static final int prompt_free_trial_expired_2=2131230763;
        public static final int prompt_lite_version_alert=2131230761;
        public static final int register_success=2131230799;
        public static final int results=2131230838;
        public static final int search=2131230834;
        public static final int search_album=2131230837;
        public static final int search_artist=2131230835;
        public static final int search_please_input_keyword=2131230839;
        public static final int search_songs=2131230836;
        public static final int settings_auto_share=2131230819;
        public static final int settings_cd_spining=2131230812;
        public static final int settings_connected_user=2131230806;
        public static final int settings_facebook_connect=2131230805;
        public static final int settings_facebook_logout_confirm_no=2131230822;
        public static final int settings_facebook_logout_confirm_question=2131230820;
        public static final int settings_facebook_logout_confirm_yes=2131230821;
        public static final int settings_font_size=2131230816;
        public static final int settings_font_size_large=2131230817;
        public static final int settings_language=2131230808;
        public static final int settings_logout=2131230803;
        public static final int settings_memory_settings=2131230815;
        public static final int settings_mode=2131230809;
        public static final int settings_nickname=2131230804;
        public static final int settings_offline=2131230811;
        public static final int settings_online=2131230810;
        public static final int settings_share_to_playtoo=2131230813;
        public static final int settings_status=2131230807;
        public static final int settings_sync_playlist=2131230814;
        public static final int settings_user_tips=2131230818;
        public static final int tab_library=2131230734;
        public static final int tab_mysong=2131230733;
        public static final int tab_playtoo=2131230735;
        public static final int tab_search=2131230736;
        public static final int tab_setting=2131230737;
        public static final int test_item_switcher_off_text=2131230859;
        public static final int test_item_switcher_on_text=2131230858;
        public static final int test_np_end_time=2131230861;
        public static final int test_np_start_time=2131230860;
        public static final int test_settings_nickname=2131230856;
        public static final int test_settings_status=2131230857;
        public static final int tip_confirm_to_exit=2131230766;
        public static final int tip_create_playlist_name_duplicated=2131230759;
        public static final int tip_create_playlist_name_wrong=2131230758;
        public static final int tip_download_preview_fail=2131230755;
        public static final int tip_facebook_get_friends_error=2131230767;
        public static final int tip_facebook_share_successful=2131230768;
        public static final int tip_input_ur_friend_name=2131230769;
        public static final int tip_logout_string=2131230772;
        public static final int tip_network_error_title=2131230764;
        public static final int tip_network_exception_content=2131230765;
        public static final int tip_no_preview=2131230756;
        public static final int tip_no_such_downloaded=2131230757;
        public static final int tip_offline_mode_user_never_login=2131230770;
        public static final int tip_update_my_info_fail=2131230760;
        public static final int tip_waiting_string=2131230771;
        public static final int tips_bottom_text_copyright=2131230800;
        public static final int tips_db_name_error=2131230798;
        public static final int tips_first_login=2131230801;
        public static final int tips_login_no_key_parity=2131230797;
        public static final int tips_max_song_number=2131230826;
        public static final int tips_network_error=2131230830;
        public static final int tips_offline_time_exceed=2131230828;
        public static final int tips_restart_for_online_mode=2131230827;
        public static final int tips_under_roaming_when_app_running=2131230829;
        public static final int title_library=2131230738;
        public static final int title_library_mv=2131230739;
        public static final int title_np_playlist=2131230740;
        public static final int values_folder=2131230724;
        public static final int versionName=2131230732;
        public static final int widget_default_song_info=2131230867;
    }
    public static final class style {
        public static final int app_style=0x7f0b0000;
        public static final int line_top=0x7f0b0001;
        public static final int np_progress_bar_style=0x7f0b0003;
        public static final int np_rating_bar_style=0x7f0b0002;
        public static final int playtoo_playlist_dialog=0x7f0b0004;
        public static final int top_button_bar_btn_style=0x7f0b0005;
        public static final int dedicate_dialog = 0x7f0b0006;
    }
    public static final class styleable {
        /**  Attributes that can be used with a ItemSwitcher.
 */
        public static final int[] ItemSwitcher={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**  ON text.
 */
        public static final int ItemSwitcher_onText=0;
        /**  OFF text.
 */
        public static final int ItemSwitcher_offText=1;
        /**  Initial Status.
 */
        public static final int ItemSwitcher_initStatus=2;
        /** Attributes that can be used with a OhImageButtonStyle.
 */
        public static final int[] OhImageButtonStyle = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        /** <p>The icon drawable that can be displayed.
 */
        public static final int OhImageButtonStyle_iconDrawable=0;
        /** <p>The disable icon drawable that can be displayed.
 */
        public static final int OhImageButtonStyle_disableIconDrawable=1;
        /** <p>The text displayed with the icon.
 */
        public static final int OhImageButtonStyle_text=2;
        /** <p>The color of the text.
 */
        public static final int OhImageButtonStyle_textColor=3;
        /** <p>The text size of the text.
 */
        public static final int OhImageButtonStyle_textSize=4;
        /** <p>The default icon width.
 */
        public static final int OhImageButtonStyle_iconWidth=5;
        /** <p>The default icon height.
 */
        public static final int OhImageButtonStyle_iconHeight=6;
        /** <p>Is multistate button
 */
        public static final int OhImageButtonStyle_multiState=7;
    }
    public static final class xml {
        public static final int appwidget_provider=0x7f050000;
    }
}
