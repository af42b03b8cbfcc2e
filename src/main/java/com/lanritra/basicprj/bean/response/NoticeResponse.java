/*
 * Reply envelope whose data field holds the notice's URL, title and showWhere.
 */
package com.lanritra.basicprj.bean.response;

import com.lanritra.basicprj.bean.NoticeBean;

public class NoticeResponse extends ResultWrapper {
    private NoticeBean data;

    public NoticeBean getData() {
        return data;
    }
}
