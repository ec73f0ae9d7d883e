package com.wx.sdk.model;

/**
 * Failure envelope of the SDK server: {"result":1,"data":{"msg","longmsg","errorcode","idcard"}}.
 * An errorcode of 4000 or more is a blocking error; idcard asks for real-name certification.
 */
public class HttpStatus {

    private int result;
    private Data data;

    /**
     * 1 marks a failure; PCallBack.onFailure receives this whole envelope.
     */
    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String msg;
        private boolean longmsg;
        private int errorcode;
        private String idcard;

        public String getMsg() {
            return msg;
        }

        public boolean getLongmsg() {
            return longmsg;
        }

        /**
         * 4000 and above blocks, e.g. 4001 blocks and 3999 does not.
         */
        public int getErrorcode() {
            return errorcode;
        }

        public String getIdcard() {
            return idcard;
        }
    }
}
