/*
 * Gson fills these classes from the BS start-game answer. WhaleCloud.onBsAnswer copies them into
 * JyConfig after checking code and ms_url.
 */
package com.briteto.jyengine.bs.httpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * BS启动游戏的应答：code 为 0 时成功，带MS地址和token、TURN服务器、解码与渲染类型、过滤命令
 */
public class PlayGameEntity {
    /**
     * Defaults to -1, so an answer without a code counts as a failure.
     */
    private int code = -1;
    private String msg;
    private String ms_url;
    private String ms_token;
    private ArrayList<TurnEntity> turns;
    /**
     * Gson keeps these initial values when the JSON lacks the field, because the class has a
     * no-argument constructor; so decoding defaults to hardware and rendering to texture.
     */
    private int decode_type = 2;        //1软件 2硬件
    private String decode_format;
    private int render_type = 1;        //1纹理渲染 2逐帧渲染
    private List<FilterCommand> commands;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMs_url() {
        return ms_url;
    }

    public String getMs_token() {
        return ms_token;
    }

    public ArrayList<TurnEntity> getTurns() {
        return turns;
    }

    public int getDecode_type() {
        return decode_type;
    }

    public String getDecode_format() {
        return decode_format;
    }

    public int getRender_type() {
        return render_type;
    }

    public List<FilterCommand> getCommands() {
        return commands;
    }

    /**
     * 修改解码格式, 排除手柄启动等命令；ret_data 是命令的结果值
     */
    public static class FilterCommand {
        /**
         * Has no getter; only ret_data is exposed.
         */
        private String command;
        private String ret_data;

        public String getRet_data() {
            return ret_data;
        }
    }
}
