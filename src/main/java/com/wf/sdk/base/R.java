package com.wf.sdk.base;

public final class R {

    public static final class string {
        public static final int base_privacy_agreement = 2131558450;//隐私协议
        public static final int base_user_agreement = 2131558467; //《用户协议》

        public static final int base_privacy_third = 2131558451; //与第三方共享信息
        public static final int base_child_privacy_agreement = 2131558431; //《儿童隐私保护指引》


        public static final int base_terms_back = 2131558462; // 忽略
        public static final int base_terms_exit = 2131558463; //退出
        public static final int base_retry_term = 2131558454; //重试
        public static final int base_refuse_tips_content = 2131558453; //确定退出{0}，并拒绝同意本服务协议？
        public static final int base_string_terms_agree = 2131558457; //同意
        public static final int base_string_disagree = 2131558455; //不同意
        public static final int base_strings_loading = 2131558459; //Loading...
        public static final int base_exit_game = 2131558439; //退出游戏
        public static final int base_no_install_wx = 2131558449; //没有安装微信应用
        public static final int base_no_install_qq = 2131558448; //没有安装QQ应用
        public static final int base_strings_terms_loading = 2131558460; //loading...
        public static final int base_switch_account = 2131558461; //切换账号
        public static final int base_real_name_register = 2131558452; //实名认证
        public static final int base_id_input_tips = 2131558441; //请输入本人的真实身份证号码
        public static final int base_name_input_tips = 2131558446; //请输入本人的真实姓名
        public static final int base_input_id_card_empty_tip = 2131558443; //请输入身份证号码
        public static final int base_input_id_card = 2131558442; //请输入身份证号码
        public static final int base_input_name = 2131558444; //请输入姓名

        public static final int base_health_tips = 2131558440; //健康提示
        public static final int base_to_home_tip = 2131558464; //回到首页

        public static final int base_cancel = 2131558430;//取消
        public static final int base_update_tips = 2131558466; //发现新版本
        public static final int base_update_error_tips = 2131558465; //更新错误
        public static final int base_download_from_store = 2131558436; //暂不支持游戏内下载\n请到应用商店更新
        public static final int base_download = 2131558435; //立即下载
        public static final int base_download_other = 2131558437; //其他更新模式
        public static final int base_string_terms_title = 2131558458; //用户注册协议
        public static final int downLoad_text_loading = 2131558504; //立即下载
        public static final int downLoad_text_isLoading = 2131558502; //安装包下载中...
        public static final int downLoad_text_pause = 2131558513; //暂停
        public static final int downLoad_text_now = 2131558512; //立即
        public static final int downLoad_text_find_in_file = 2131558501; //没有找到下载安装包\n请重新下载
        public static final int downLoad_text_check_network = 2131558500; //网络链接不可用，请检查！
        public static final int downLoad_text_loading_storage = 2131558511; //存储空间不足，请清理后重试
        public static final int downLoad_text_loading_link_time_out = 2131558510; //网络链接超时。 请检查网络再重试。
        public static final int downLoad_text_loading_error = 2131558507; //哎呀～发生未知错误了
        public static final int downLoad_text_loading_break = 2131558505; //下载意外停止，你是否愿意继续完成
        public static final int downLoad_text_later = 2131558503; //稍后再说
        public static final int downLoad_text_restart_install = 2131558514; //继续安装
        public static final int downLoad_text_loading_fail_restart = 2131558509; //下载失败, 是否重新下载?
        public static final int downLoad_text_loading_fail = 2131558508; //多次下载失败,请确认网络后重试
        public static final int downLoad_text_loading_check_restart = 2131558506; //检测到存在未完成的下载任务，是否继续？
        public static final int base_net_tips_text = 2131558447;
        public static final int base_is_root_tip = 2131558445;
        public static final int base_confirm = 2131558432;
        public static final int base_determine = 2131558434;
        public static final int base_string_permission_warning = 2131558456;
        public static final int base_agreement_not_config = 2131558429;
        public static final int base_connect_again = 2131558433;
        public static final int base_downloading = 2131558438;

    }

    public static final class dimen {
        public static final int base_size_title_text_size = 2131099731; //大号title对应到的文字大小
        public static final int base_size_dialog_padding_vertical = 2131099730; //大dialog的padding的垂直值
        public static final int base_size_dialog_padding_horizontal = 2131099729; //大dialog的padding的水平值
        public static final int wf_permission_warning_dialog_maxwidth = 2131099784;
        public static final int wf_permission_warning_dialog_height = 2131099783;
    }

    public static final class color {
        public static final int base_color_dialog_title = 2131034157; //基础dialog的标题字体色
        public static final int base_et_hint_color = 2131034160; //emailView 的提示色
        public static final int base_et_input_color = 2131034161; //emailView输入文字的颜色值
        public static final int base_edit_bg_color = 2131034159; //emailView 的背景色
        public static final int base_color_button_blue_background = 2131034154; //按钮的蓝色背景
        public static final int base_color_button_stroke = 2131034155; //按钮的描边
        public static final int base_color_blue = 2131034152; //QQ登陆按钮字体的蓝色
        public static final int base_color_bt_light = 2131034153; //Dialog按钮的亮色
        public static final int base_bt_dark_stroke_color = 2131034150; //Dialog按钮的描边色
        public static final int base_bt_dark_end_color = 2131034148; //dialog 亮色按钮渐变的颜色值
        public static final int base_bt_dark_start_color = 2131034149; //dialog 亮色按钮渐变的颜色值
        public static final int base_color_black = 2131034151; //基础的黑色
        public static final int base_color_text_blue = 2131034158; //文字的蓝色
        public static final int base_color_content = 2131034156; //正文的颜色
        public static final int base_view_border = 2131034163; //按钮的边线颜色
        public static final int base_qiyu_service_title = 2131034162; //七鱼服务列表标题
        public static final int account_color_dialog_background = 2131034139;
    }


    public static final class style {
        public static final int base_dialog_root_layout_style = 2131624291;
        public static final int base_dialog_title_style = 2131624292;
        public static final int base_dark_button_style = 2131624290;
        public static final int base_btn_match_parent_dark_style = 2131624289;
        public static final int base_light_button_style = 2131624293;
        public static final int base_sdk_dialog_style = 2131624294;
        public static final int bt_anti_long_light_style = 2131624295;
        public static final int et_anti_style = 2131624299;
        public static final int iv_anti_icon_style = 2131624300;
        public static final int ll_anti_et_bg_style = 2131624302;
        public static final int progress_loading_dialog_style = 2131624304;
        public static final int tv_anti_content_style = 2131624307;//防沉迷文字
        public static final int MyDialog = 2131624099;
        public static final int sc_anti_style = 2131624305;


    }


    public static final class id {

        public static final int iv_common_close = 2131231007;
        public static final int iv_display_back = 2131231008;
        public static final int wv_display_terms = 2131231146;
        public static final int ll_header = 2131231018;
        public static final int iv_back = 2131231006;
        public static final int ll_title_back = 2131231019;
        public static final int iv_reload_web = 2131231010;
        public static final int iv_game_previous = 2131231009;
        public static final int web_qiyu = 2131231141;
        public static final int bt_terms_cancel = 2131230789;
        public static final int bt_terms_confirm = 2131230790;
        public static final int bt_update_download = 2131230791;
        public static final int ll_download_bt = 2131231016;
        public static final int ll_download_pb = 2131231017;
        public static final int pb_download = 2131231046;
        public static final int tv_download_percent = 2131231121;
        public static final int tv_update_content = 2131231130;
        public static final int tv_update_other = 2131231131;
        public static final int ll_base_view = 2131231015;
        public static final int bt_anti_one_confirm = 2131230787;
        public static final int bt_anti_verify_confirm = 2131230788;
        public static final int et_anti_verify_id = 2131230985;
        public static final int et_anti_verify_name = 2131230986;
        public static final int iv_anti_verify_close = 2131231005;
        public static final int tv_anti_one_content = 2131231118;
        public static final int tv_anti_switch_account = 2131231119;
        public static final int tv_anti_verify_content = 2131231120;
        public static final int tvTermContent = 2131231117;
        public static final int tv_terms_title = 2131231125;
        public static final int pb = 2131231045;
        public static final int pb_load = 2131231047;
        public static final int tv = 2131231116;
        public static final int tv_load_dialog = 2131231122;
        public static final int tv_permission_content = 2131231123;
        public static final int tv_permission_title = 2131231124;
        public static final int wv_common = 2131231145;
        public static final int tv_tips_content = 2131231126;
        public static final int tv_tips_left = 2131231127;
        public static final int tv_tips_right = 2131231128;
        public static final int tv_tips_title = 2131231129;

    }


    public static final class drawable {

        public static final int base_edit_bg = 2131165274;
        public static final int sdk_permission_dialog_title_icon = 2131165467;
        public static final int myseekbar_thumb = 2131165449;
        public static final int base_bt_dark_bg = 2131165270;
        public static final int base_bt_light_bg = 2131165271;
        public static final int base_dialog_bg_city = 2131165272;
        public static final int iv_base_back = 2131165444;
        public static final int icon_stop_press = 2131165443;
        public static final int base_verified_id = 2131165275;
        public static final int base_verified_name = 2131165276;
        public static final int loading_progressbar = 2131165446;
        public static final int loading_shape_dialog_bg = 2131165447;
        public static final int downloadback = 2131165439;
        public static final int base_download_progress = 2131165273;
        public static final int progress_horizontal = 2131165464;
        public static final int reload_web_icon = 2131165465;
        public static final int iv_base_close = 2131165445;
        public static final int seekbar_thumb_normal = 2131165470;
        public static final int seekbar_thumb_pressed = 2131165471;
        public static final int icon_play_press = 2131165442;
        public static final int security_progress = 2131165468;
        public static final int security_progress_bg = 2131165469;
        public static final int normal_dialog_bg = 2131165450;
        public static final int terms_dialog_bg_land = 2131165480;
        public static final int terms_left_arrow = 2131165481;
        public static final int permission_warning_background = 2131165463;
    }

    public static final class layout {
        public static final int dialog_account_terms = 2131427404;
        public static final int web_header = 2131427432;
        public static final int dialog_common_web = 2131427407;
        public static final int dialog_display_terms = 2131427408;
        public static final int dialog_download = 2131427409;
        public static final int dialog_update_app = 2131427414;
        public static final int dialog_anti_1_bt = 2131427405;
        public static final int dialog_anti_verify = 2131427406;
        public static final int dialog_qiyu_web_service = 2131427411;
        public static final int dialog_term_web = 2131427412;
        public static final int dialog_tips = 2131427413;
        public static final int loading_progressbar_dialog = 2131427415;
        public static final int dialog_permission_warning = 2131427410;
    }

    public static final class anim {
        public static final int reload_web_anim = 2130771992;
    }

    public static final class xml {
        public static final int file_provider = 2131755009;
    }

}
