/*
 * Sends Umeng analytics events through MobclickAgent, grouped into nested classes by screen. Each
 * group fixes one event name and has a method per user action that passes a fixed label. A few
 * methods instead build the event name or label from their int arguments at call time. Every
 * method needs only a Context and only records the event.
 */
package com.bralatia.tattoo.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {

    public static class Share{
        private static final String EVENT_NAME = "Share";

        /**
         * Shared helper for this group: the event name stays Share and only the label changes.
         */
        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void savePhoto(Context context) {
            onEvent(context, "Save");
        }

        public static void shareInstagram(Context context) {
            onEvent(context, "Instagram");
        }

        public static void shareFacebook(Context context) {
            onEvent(context, "Facebook");
        }

        public static void shareOther(Context context) {
            onEvent(context, "Other");
        }

        public static void backHome(Context context) {
            onEvent(context, "Home");
        }
        public static void shareWallpaper(Context context) {
            // Unlike its siblings, this logs under a separate SharePromote event instead of Share.
            MobclickAgent.onEvent(context, "SharePromote", "Wallpaper");
        }
    }

    public static class TattooEdit{
        private static final String EVENT_NAME = "Edit";

        /**
         * Every edit action below logs under the single event name Edit.
         */
        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void editEraser(Context context) {
            onEvent(context, "Eraser");
        }

        public static void editBlur(Context context) {
            onEvent(context, "Blur");
        }

        public static void editFilter(Context context) {
            onEvent(context, "Filter");
        }

        public static void editBrightness(Context context) {
            onEvent(context, "Brightness");
        }

        public static void editTransparency(Context context) {
            onEvent(context, "Transparency");
        }
        public static void editPosition(Context context) {
            onEvent(context, "Position");
        }
        public static void editCrop(Context context) {
            // Sends the same Position label as editPosition, so crop and position taps are counted
            // together.
            onEvent(context, "Position");
        }
    }

    public static class ChooseTemplate{
        private static final String EVENT_NAME = "Type";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void typeClick(Context context,int type) {
            // The label carries the type number; type 3 logs Click_3 under the event Type.
            onEvent(context, "Click_"+type);
        }

        public static void typeMaterialClick(Context context,int type,int t) {
            String MaterialClick="Click";
            // The event name becomes Material_Click and the label Click_<type>_<t>; type 2 with t
            // 5 gives Click_2_5.
            MobclickAgent.onEvent(context,"Material_"+MaterialClick,MaterialClick+"_"+ type+"_"+t);
        }

        public static void typeSaveClick(Context context,int type,int t) {
            // Same pattern under the event Material_Save; type 2 with t 5 logs Save_2_5.
            MobclickAgent.onEvent(context,"Material_Save","Save_"+ type+"_"+t);
        }
    }


    /**
     * 主页事件
     */
    public static class Home {
        /**
         * All home-screen and menu actions share this event and differ only by label.
         */
        private static final String EVENT_NAME = "Home";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void gallery(Context context) {
            onEvent(context, "home_gallery");
        }

        public static void camera(Context context) {
            onEvent(context, "home_camera");
        }

        /**
         * 点击应用内menu
         *
         * @param context
         */
        public static void menu(Context context) {
            onEvent(context, "home_menu");
        }

        /**
         * 点击检查更新
         *
         * @param context
         */
        public static void menu_update(Context context) {
            onEvent(context, "home_menu_update");
        }

        /**
         * menu点击给个好评
         *
         * @param context
         */
        public static void menu_score(Context context) {
            // The label says rateus rather than score, so reports must be searched by label, not
            // by method name.
            onEvent(context, "home_menu_rateus");
        }

        /**
         * menu点击反馈
         *
         * @param context
         */
        public static void menu_feedback(Context context) {
            onEvent(context, "home_menu_feedback");
        }

        /**
         * menu点击分享
         *
         * @param context
         */
        public static void menu_share(Context context) {
            onEvent(context, "home_menu_share");
        }

        /**
         * menu点击关注我们
         *
         * @param context
         */
        public static void menu_follow(Context context) {
            onEvent(context, "home_menu_followus");
        }

        /**
         * menu点击更多应用
         *
         * @param context
         */
        public static void menu_more_app(Context context) {
            // This label has no menu segment, unlike the other menu methods, so it is grouped
            // apart from them in reports.
            onEvent(context, "home_moreapps");
        }
        /**
         * 点击拼图
         *
         * @param context
         */
        public static void jigsaw(Context context) {
            // Logged as home_collage, though the method is named jigsaw.
            onEvent(context, "home_collage");
        }

        public static void googleplay(Context context) {
            onEvent(context, "home_rcplatformgoogleplay");
        }
    }

}
