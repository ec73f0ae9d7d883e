package com.wx.sdk.model;

import java.util.List;

/**
 * Response of /api/noticeAndDialog: the scrolling notice and the floating-ball icons.
 */
public class DialogNoticeData {

    public NoticeData notice_data;
    public DialogData dialog_data;

    public static class NoticeData {
        /**
         * Flags and numbers arrive as strings and need parsing, e.g. time "30" before it is used
         * as minutes.
         */
        public String isShow;
        public String data;
        public String url;
        /** Minutes until the notice shows again. */
        public String time;
    }

    public static class DialogData {
        public String iconshow;
        public List<Iconinfo> iconinfo;

        public static class Iconinfo {
            public String link;
            public String type;
            public String pic;
        }
    }
}
