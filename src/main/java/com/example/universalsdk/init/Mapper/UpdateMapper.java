/*
 * Read-only holder of the update reply: code selects the case, and url, title and content are the
 * texts the update prompt can show.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * The "update" reply; code 0 is no update, 1 a forced one, anything else an optional one.
 */
public class UpdateMapper extends BaseMapper {
    /**
     * An int, so a reply that never sets it leaves 0, the no-update case.
     */
    private int code;
    private String url;
    private String title;
    private String content;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
