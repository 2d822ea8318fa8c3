package com.common.tools;

/** automatically generated, do not modify **/
public final class R {

    public static final class drawable {
        public static final int icon = 0x7F020024;
    }
    public static final class layout {
        public static final int main = 0x7F030016;
    }
    public static final class string {
        public static final int values_folder = 0x7F080004;
        public static final int hello = 0x7F080003;
    }


}
