/*
 * Holds one position id and display name read from JSON, plus a static mapping from a position
 * number and a flag to a type code.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Position implements Serializable {

    public static final int ERROR_TYPE = -1;

    @SerializedName("position_id")
    private String id;
    @SerializedName("position_showname")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 解析分类。
     *
     * @param position 分类id
     * @param flag     为1时取4xx段，否则取41x段
     */
    @Deprecated
    public static int parseType(int position, int flag) {
        // Only positions 3 to 7 map. Flag 1 gives 401 to 405 and any other flag gives 411 to 415;
        // for example, position 5 gives 403 with flag 1 and 413 with flag 0.
        int type;
        switch (position) {
            case 3:
                type = flag == 1 ? 401 : 411;
                break;
            case 4:
                type = flag == 1 ? 402 : 412;
                break;
            case 5:
                type = flag == 1 ? 403 : 413;
                break;
            case 6:
                type = flag == 1 ? 404 : 414;
                break;
            case 7:
                type = flag == 1 ? 405 : 415;
                break;
            default:
                // Any other position, such as 2 or 8, gives ERROR_TYPE (-1) whatever the flag.
                type = ERROR_TYPE;
                break;
        }
        return type;
    }

}
