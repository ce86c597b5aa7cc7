package com.jalnelix.android.wdb.backuser;

public final class R {

    public static final class anim {
        public static final int wdb_backuser_menu_popup_enter = 1728118784;
        public static final int wdb_backuser_menu_popup_exit = 1728118785;
        public static final int wdb_backuser_push_bottom_in = 1728118786;
        public static final int wdb_backuser_push_bottom_out = 1728118787;
        public static final int wdb_backuser_red_circle_anim = 1728118788;
    }

    public static final class attr {
        public static final int wdb_backuser_PriceTextViewHeadGone = 1728184320;
        public static final int wdb_backuser_PriceTextViewHeadSize = 1728184321;
        public static final int wdb_backuser_PriceTextViewTailSize = 1728184322;
        public static final int wdb_backuser_maxImgSize = 1728184323;
        public static final int wdb_backuser_showImgTag = 1728184324;
        public static final int wdb_backuser_singleImageSize = 1728184325;
        public static final int wdb_backuser_spaceSize = 1728184326;
    }

    public static final class color {
        public static final int wdb_backuser_red00 = 1728249856;
    }

    public static final class drawable {
        public static final int wdb_backuser_ad_bg = 1728315392;
        public static final int wdb_backuser_anim_loading_view = 1728315393;
        public static final int wdb_backuser_arrow_icon = 1728315394;
        public static final int wdb_backuser_arrow_red_down = 1728315395;
        public static final int wdb_backuser_back_top = 1728315396;
        public static final int wdb_backuser_black = 1728315397;
        public static final int wdb_backuser_black_conor = 1728315398;
        public static final int wdb_backuser_btn_back = 1728315399;
        public static final int wdb_backuser_camera_icon = 1728315400;
        public static final int wdb_backuser_commend_icon = 1728315401;
        public static final int wdb_backuser_comment_arrow_down = 1728315402;
        public static final int wdb_backuser_comment_arrow_up = 1728315403;
        public static final int wdb_backuser_corner_black_style = 1728315404;
        public static final int wdb_backuser_default_place_holder = 1728315405;
        public static final int wdb_backuser_exp_comment_state_delete_tri = 1728315406;
        public static final int wdb_backuser_feed_uncollect = 1728315407;
        public static final int wdb_backuser_finish = 1728315408;
        public static final int wdb_backuser_gold = 1728315409;
        public static final int wdb_backuser_good_select_icon = 1728315410;
        public static final int wdb_backuser_gray_border = 1728315411;
        public static final int wdb_backuser_gray_border2 = 1728315412;
        public static final int wdb_backuser_ic_def_avatar = 1728315413;
        public static final int wdb_backuser_icon_add_image = 1728315414;
        public static final int wdb_backuser_icon_black_back = 1728315415;
        public static final int wdb_backuser_icon_btn_back = 1728315416;
        public static final int wdb_backuser_icon_close = 1728315417;
        public static final int wdb_backuser_icon_delete = 1728315418;
        public static final int wdb_backuser_icon_loading_view_load = 1728315419;
        public static final int wdb_backuser_icon_none_content = 1728315420;
        public static final int wdb_backuser_icon_share_black = 1728315421;
        public static final int wdb_backuser_icon_white_back = 1728315422;
        public static final int wdb_backuser_img_cover_layer = 1728315423;
        public static final int wdb_backuser_left_press_bg = 1728315424;
        public static final int wdb_backuser_left_unpress_bg = 1728315425;
        public static final int wdb_backuser_loading = 1728315426;
        public static final int wdb_backuser_normal = 1728315427;
        public static final int wdb_backuser_pop_bg = 1728315428;
        public static final int wdb_backuser_pop_window_bg_left = 1728315429;
        public static final int wdb_backuser_pop_window_bg_right = 1728315430;
        public static final int wdb_backuser_praise_icon = 1728315431;
        public static final int wdb_backuser_praise_more_icon = 1728315432;
        public static final int wdb_backuser_praise_press_icon = 1728315433;
        public static final int wdb_backuser_recommand_no_select_icon = 1728315434;
        public static final int wdb_backuser_recommand_select_icon = 1728315435;
        public static final int wdb_backuser_recommend_view = 1728315436;
        public static final int wdb_backuser_recomment_left_bg = 1728315437;
        public static final int wdb_backuser_recomment_right_bg = 1728315438;
        public static final int wdb_backuser_red_5_btn = 1728315439;
        public static final int wdb_backuser_red_border = 1728315440;
        public static final int wdb_backuser_reply_button_bg = 1728315441;
        public static final int wdb_backuser_reply_button_press_bg = 1728315442;
        public static final int wdb_backuser_reply_icon = 1728315443;
        public static final int wdb_backuser_repursay_empty = 1728315444;
        public static final int wdb_backuser_right_icon = 1728315445;
        public static final int wdb_backuser_right_press_bg = 1728315446;
        public static final int wdb_backuser_right_unpress_bg = 1728315447;
        public static final int wdb_backuser_shadow_bg_white_fill = 1728315448;
        public static final int wdb_backuser_share_icon = 1728315449;
        public static final int wdb_backuser_shop_images_shadow = 1728315450;
        public static final int wdb_backuser_shopowner_icon = 1728315451;
        public static final int wdb_backuser_shrink_textview_bg = 1728315452;
        public static final int wdb_backuser_shrink_textview_normal = 1728315453;
        public static final int wdb_backuser_shrink_textview_selected = 1728315454;
        public static final int wdb_backuser_silver = 1728315455;
        public static final int wdb_backuser_tab_bg = 1728315456;
        public static final int wdb_backuser_tag_empty_icon = 1728315457;
        public static final int wdb_backuser_tag_neterror_icon = 1728315458;
        public static final int wdb_backuser_uncommend_icon = 1728315459;
        public static final int wdb_backuser_white_bg = 1728315460;
        public static final int wdb_backuser_white_bg_top_radius = 1728315461;
        public static final int wdb_backuser_write_gray_btn = 1728315462;
        public static final int wdb_backuser_write_icon_bg = 1728315463;
        public static final int wdb_backuser_write_red_btn = 1728315464;
        public static final int wdb_backuser_write_say_bg = 1728315465;
        public static final int wdb_backuser_write_saying_icon = 1728315466;
        public static final int wdb_backuser_write_shop_title_bg = 1728315467;
    }

    public static final class id {
        public static final int ad_tag = 1728380928;
        public static final int add_img_txt = 1728380929;
        public static final int back_icon = 1728380930;
        public static final int back_user_more = 1728380931;
        public static final int back_user_rate = 1728380932;
        public static final int backuser_write_bg = 1728380933;
        public static final int bought_goods_buy_angin = 1728380934;
        public static final int bought_goods_iv = 1728380935;
        public static final int bought_goods_name = 1728380936;
        public static final int bought_goods_price = 1728380937;
        public static final int btn_collect = 1728380938;
        public static final int click_praise_layout = 1728380939;
        public static final int close = 1728380940;
        public static final int comment_layout = 1728380941;
        public static final int comment_text = 1728380942;
        public static final int copy = 1728380943;
        public static final int delete = 1728380944;
        public static final int divider = 1728380945;
        public static final int edt_comment = 1728380946;
        public static final int edt_saying = 1728380947;
        public static final int enter_say_txt = 1728380948;
        public static final int expend_layout = 1728380949;
        public static final int express_touch = 1728380950;
        public static final int finish_button = 1728380951;
        public static final int flowLayout = 1728380952;
        public static final int function_layout = 1728380953;
        public static final int good_select_tag_icon = 1728380954;
        public static final int goods_img_shadow = 1728380955;
        public static final int img_1 = 1728380956;
        public static final int img_2 = 1728380957;
        public static final int img_3 = 1728380958;
        public static final int img_4 = 1728380959;
        public static final int img_5 = 1728380960;
        public static final int img_back = 1728380961;
        public static final int img_delete = 1728380962;
        public static final int img_header = 1728380963;
        public static final int img_menu = 1728380964;
        public static final int img_nine_grid = 1728380965;
        public static final int img_seleted = 1728380966;
        public static final int img_shop_logo = 1728380967;
        public static final int item_1 = 1728380968;
        public static final int item_2 = 1728380969;
        public static final int item_3 = 1728380970;
        public static final int item_4 = 1728380971;
        public static final int item_5 = 1728380972;
        public static final int item_des_txt = 1728380973;
        public static final int item_img = 1728380974;
        public static final int item_name = 1728380975;
        public static final int item_price = 1728380976;
        public static final int item_sales_txt = 1728380977;
        public static final int iv_back_to_top = 1728380978;
        public static final int layout_backuser_write_title = 1728380979;
        public static final int layout_menu = 1728380980;
        public static final int left_btn_layout = 1728380981;
        public static final int load_progress = 1728380982;
        public static final int loading_img = 1728380983;
        public static final int loading_layout = 1728380984;
        public static final int loadinglayout = 1728380985;
        public static final int main_pic = 1728380986;
        public static final int menu_tv = 1728380987;
        public static final int more_btn = 1728380988;
        public static final int original_prize = 1728380989;
        public static final int over_layer = 1728380990;
        public static final int praise_count = 1728380991;
        public static final int praise_icon = 1728380992;
        public static final int praise_layout = 1728380993;
        public static final int price = 1728380994;
        public static final int price_final = 1728380995;
        public static final int rec_goods_list = 1728380996;
        public static final int rec_layout = 1728380997;
        public static final int recommend_item = 1728380998;
        public static final int recycler_img = 1728380999;
        public static final int recycler_view = 1728381000;
        public static final int recyclerview = 1728381001;
        public static final int red_arrow_down = 1728381002;
        public static final int right_btn_layout = 1728381003;
        public static final int saying_num = 1728381004;
        public static final int sel_img_layout = 1728381005;
        public static final int select_count = 1728381006;
        public static final int select_desc = 1728381007;
        public static final int select_icon = 1728381008;
        public static final int select_img = 1728381009;
        public static final int select_item_layout = 1728381010;
        public static final int select_item_title = 1728381011;
        public static final int select_text = 1728381012;
        public static final int select_title = 1728381013;
        public static final int share_face_txt = 1728381014;
        public static final int shop_area = 1728381015;
        public static final int shop_detail = 1728381016;
        public static final int shop_icon = 1728381017;
        public static final int shop_logo = 1728381018;
        public static final int shop_name = 1728381019;
        public static final int shop_text = 1728381020;
        public static final int shop_text_detail_layout = 1728381021;
        public static final int shrinkIcon = 1728381022;
        public static final int sold_count = 1728381023;
        public static final int text_buy_count = 1728381024;
        public static final int text_expand = 1728381025;
        public static final int title_divide = 1728381026;
        public static final int title_icon = 1728381027;
        public static final int titlebar = 1728381028;
        public static final int to_select_item = 1728381029;
        public static final int to_select_item_no_img = 1728381030;
        public static final int tv_add_img = 1728381031;
        public static final int tv_backuser = 1728381032;
        public static final int tv_cancel = 1728381033;
        public static final int tv_comment = 1728381034;
        public static final int tv_comment_limit = 1728381035;
        public static final int tv_content = 1728381036;
        public static final int tv_date = 1728381037;
        public static final int tv_delete = 1728381038;
        public static final int tv_desc = 1728381039;
        public static final int tv_limit = 1728381040;
        public static final int tv_member = 1728381041;
        public static final int tv_member_name = 1728381042;
        public static final int tv_origin_price = 1728381043;
        public static final int tv_point_str = 1728381044;
        public static final int tv_praise = 1728381045;
        public static final int tv_praise_img = 1728381046;
        public static final int tv_praise_txt = 1728381047;
        public static final int tv_reply = 1728381048;
        public static final int tv_reply_img = 1728381049;
        public static final int tv_reply_txt = 1728381050;
        public static final int tv_shop_name = 1728381051;
        public static final int tv_sure = 1728381052;
        public static final int tv_times = 1728381053;
        public static final int tv_title = 1728381054;
        public static final int tv_write_saying = 1728381055;
        public static final int wdb_activity_shop_back_user = 1728381056;
        public static final int wdb_finish_btn = 1728381057;
        public static final int wdb_share_btn = 1728381058;
        public static final int wrap_backuser_write_top = 1728381059;
        public static final int write_comment_text = 1728381060;
        public static final int write_img_list = 1728381061;
        public static final int write_say_txt = 1728381062;
    }

    public static final class layout {
        public static final int wdb_backuser_activity = 1728446464;
        public static final int wdb_backuser_activity_back_user_write = 1728446465;
        public static final int wdb_backuser_activity_shop_back_user_header = 1728446466;
        public static final int wdb_backuser_bought_goods_item = 1728446467;
        public static final int wdb_backuser_bought_goods_pop = 1728446468;
        public static final int wdb_backuser_comment_item = 1728446469;
        public static final int wdb_backuser_comment_layout = 1728446470;
        public static final int wdb_backuser_copy_delete_pop = 1728446471;
        public static final int wdb_backuser_detail_activity = 1728446472;
        public static final int wdb_backuser_detail_headview = 1728446473;
        public static final int wdb_backuser_edit_activity = 1728446474;
        public static final int wdb_backuser_finish_activity = 1728446475;
        public static final int wdb_backuser_footer_empty_view = 1728446476;
        public static final int wdb_backuser_glike_item = 1728446477;
        public static final int wdb_backuser_layout_back_user_glike_title = 1728446478;
        public static final int wdb_backuser_layout_back_user_rec_title = 1728446479;
        public static final int wdb_backuser_layout_backuser_select_image_item = 1728446480;
        public static final int wdb_backuser_layout_progress_view = 1728446481;
        public static final int wdb_backuser_layout_shop_backuser_empty = 1728446482;
        public static final int wdb_backuser_layout_shop_backuser_foot_loading = 1728446483;
        public static final int wdb_backuser_layout_shop_backuser_item = 1728446484;
        public static final int wdb_backuser_menu_item = 1728446485;
        public static final int wdb_backuser_recommend_pop = 1728446486;
        public static final int wdb_backuser_shop_back_user_rec_item_view = 1728446487;
        public static final int wdb_backuser_shop_backuser_rec_item = 1728446488;
        public static final int wdb_backuser_tag_item_empty = 1728446489;
        public static final int wdb_backuser_tag_net_error = 1728446490;
        public static final int wdb_backuser_view_select_good_layout = 1728446491;
        public static final int wdb_backuser_view_select_recommend = 1728446492;
        public static final int wdb_backuser_view_shrink_flowlayout = 1728446493;
        public static final int wdb_backuser_view_shrink_texticon = 1728446494;
        public static final int wdb_backuser_write_item = 1728446495;
    }

    public static final class string {
        public static final int wdb_backuser_rmb = 1728512000;
        public static final int wdb_backuser_saying_app_name = 1728512001;
    }

    public static final class style {
        public static final int wdb_backuser_RecommendSelectPopup = 1728577536;
        public static final int wdb_backuser_WDBProgressViewTheme = 1728577537;
        public static final int wdb_backuser_dialog = 1728577538;
        public static final int wdb_backuser_dialog_anim = 1728577539;
        public static final int wdb_backuser_popup_menu_anim = 1728577540;
    }

    public static final class styleable {
        public static final int wdb_backuser_NineImage_wdb_backuser_maxImgSize = 0;
        public static final int wdb_backuser_NineImage_wdb_backuser_showImgTag = 1;
        public static final int wdb_backuser_NineImage_wdb_backuser_singleImageSize = 2;
        public static final int wdb_backuser_NineImage_wdb_backuser_spaceSize = 3;
        public static final int wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewHeadGone = 0;
        public static final int wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewHeadSize = 1;
        public static final int wdb_backuser_PriceTextView_wdb_backuser_PriceTextViewTailSize = 2;
        public static final int[] wdb_backuser_NineImage = new int[]{1728184323, 1728184324, 1728184325, 1728184326};
        public static final int[] wdb_backuser_PriceTextView = new int[]{1728184320, 1728184321, 1728184322};
    }
}
