/*
 * Names the point-consuming actions as enum constants, each carrying the string type name that is
 * sent to the server.
 */
package com.renledex.xunyuan.bean.constant;

/**
 * Point actions; the server looks up each type name's change of points.
 */
public class IntegralConstants {

    public enum IntegralActionTypes {
        INTEGRAL_ACTION_TYPE_CONSUME_YUELAO_MAKE_LINE("consume_yuelao_make_line"),
        INTEGRAL_ACTION_TYPE_CONSUME_APPLY_ADD_FRIEND("consume_apply_add_friend"),
        INTEGRAL_ACTION_TYPE_CONSUME_APPLY_JOIN_GROUP("consume_apply_join_group");

        /**
         * This is the value sent on the wire. getTypeName returns it, not the enum constant's
         * name.
         */
        private final String typeName;

        IntegralActionTypes(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
