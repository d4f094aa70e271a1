package com.bralatia.tattoo.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events grouped by screen; each group sends its fixed event name with a label naming
 * the action.
 */
public class EventUtil {

    public static class Share{
        private static final String EVENT_NAME = "Share";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void savePhoto(Context context) {
            String EVENT_dotLordRewardItemImage = "Save";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        public static void shareInstagram(Context context) {
            String Instagram = "Instagram";
            onEvent(context, Instagram);
        }

        public static void shareFacebook(Context context) {
            String Facebook = "Facebook";
            onEvent(context, Facebook);
        }

        public static void shareOther(Context context) {
            String Other = "Other";
            onEvent(context, Other);
        }

        public static void backHome(Context context) {
            String Home = "Home";
            onEvent(context, Home);
        }
        /**
         * Sent under its own event name with a fixed label, not under the Share event name.
         */
        public static void shareWallpaper(Context context) {
            String SharePromote = "SharePromote";
            MobclickAgent.onEvent(context, SharePromote, "Wallpaper");
        }
    }

    public static class TattooEdit{
        private static final String EVENT_NAME = "Edit";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void editEraser(Context context) {
            String EVENT_dotLordRewardItemImage = "Eraser";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        public static void editBlur(Context context) {
            String Instagram = "Blur";
            onEvent(context, Instagram);
        }

        public static void editFilter(Context context) {
            String Facebook = "Filter";
            onEvent(context, Facebook);
        }

        public static void editBrightness(Context context) {
            String Other = "Brightness";
            onEvent(context, Other);
        }

        public static void editTransparency(Context context) {
            String Home = "Transparency";
            onEvent(context, Home);
        }
        public static void editPosition(Context context) {
            String Home = "Position";
            onEvent(context, Home);
        }
        /**
         * Sends the same label as editPosition, so crop and position events are counted together.
         */
        public static void editCrop(Context context) {
            String Home = "Position";
            onEvent(context, Home);
        }
    }

    public static class ChooseTemplate{
        private static final String EVENT_NAME = "Type";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        /**
         * The label carries the type number, for example type 4 gives "Click_4".
         */
        public static void typeClick(Context context,int type) {
            onEvent(context, "Click_"+type);
        }

        /**
         * Event name is "Material_Click"; type 2 and item 7 give the label "Click_2_7".
         */
        public static void typeMaterialClick(Context context,int type,int t) {
            String MaterialClick="Click";
            MobclickAgent.onEvent(context,"Material_"+MaterialClick,MaterialClick+"_"+ type+"_"+t);
        }

        /**
         * Event name is "Material_Save"; type 2 and item 7 give the label "Save_2_7".
         */
        public static void typeSaveClick(Context context,int type,int t) {
            String Save="Save";
            MobclickAgent.onEvent(context,"Material_Save",Save+"_"+ type+"_"+t);
        }
    }


    /**
     * 主页事件
     */
    public static class Home {
        private static final String EVENT_NAME = "Home";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void gallery(Context context) {
            String EVENT_dotLordRewardItemImage = "home_gallery";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        public static void camera(Context context) {
            String EVENT_dotLordRewardItemImage = "home_camera";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * 点击应用内menu
         *
         * @param context
         */
        public static void menu(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * 点击检查更新
         *
         * @param context
         */
        public static void menu_update(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu_update";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * menu点击给个好评
         *
         * @param context
         */
        public static void menu_score(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu_rateus";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * menu点击反馈
         *
         * @param context
         */
        public static void menu_feedback(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu_feedback";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * menu点击分享
         *
         * @param context
         */
        public static void menu_share(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu_share";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * menu点击关注我们
         *
         * @param context
         */
        public static void menu_follow(Context context) {
            String EVENT_dotLordRewardItemImage = "home_menu_followus";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        /**
         * menu点击更多应用
         *
         * @param context
         */
        public static void menu_more_app(Context context) {
            String EVENT_dotLordRewardItemImage = "home_moreapps";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }
        /**
         * 点击拼图
         *
         * @param context
         */
        public static void jigsaw(Context context) {
            String EVENT_dotLordRewardItemImage = "home_collage";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }

        public static void googleplay(Context context) {
            String EVENT_dotLordRewardItemImage = "home_rcplatformgoogleplay";
            onEvent(context, EVENT_dotLordRewardItemImage);
        }
    }

}
