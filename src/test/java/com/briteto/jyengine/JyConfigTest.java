/*
 * Checks how JyConfig settles its settings: whether decoding uses hardware, whether rendering is
 * legacy, which video codec is preferred, the number taken from filter commands and the joystick
 * count. Each test gets a new singleton, so field changes in one test do not reach the next.
 */
package com.briteto.jyengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briteto.jyengine.bs.httpEntity.PlayGameEntity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JyConfigTest {
    private JyConfig config;

    @Before
    public void fresh() {
        // Clearing the static instance makes getInstance build a new config rather than return one
        // another test has changed.
        JyConfig.sInstance = null;
        config = JyConfig.getInstance();
    }

    private static List<PlayGameEntity.FilterCommand> commands(String json) {
        // Wraps the array as the commands field so Gson parses it through PlayGameEntity, e.g.
        // [{"ret_data":"12"}] becomes {"commands":[{"ret_data":"12"}]}.
        return new Gson().fromJson("{\"commands\":" + json + "}", PlayGameEntity.class).getCommands();
    }

    @Test
    public void localDecodeSettingComesBeforeTheServersAndLegacyRenderNeedsHardware() {
        // Hardware by default. bs_decode_type 1 turns it off and sdk_decode_type 2 turns it back
        // on; with bs 2 but sdk 1 it is off, so a set sdk value wins.
        assertTrue(config.isDecoderHwAcc());
        config.bs_decode_type = 1;
        assertFalse(config.isDecoderHwAcc());
        config.sdk_decode_type = 2;
        assertTrue(config.isDecoderHwAcc());
        config.bs_decode_type = 2;
        config.sdk_decode_type = 1;
        assertFalse(config.isDecoderHwAcc());

        config.bs_render_type = 2;
        assertFalse(config.isRenderLegacy());
        // With sdk_decode_type -1 the server's type 2 decides, so decoding is hardware and render
        // type 2 counts as legacy; software decoding or render type 1 does not.
        config.sdk_decode_type = -1;
        assertTrue(config.isRenderLegacy());
        config.bs_render_type = 1;
        assertFalse(config.isRenderLegacy());
    }

    @Test
    public void preferredCodecIsTheSdksThenTheServersThenH264() {
        assertEquals(JyConfig.VIDEO_CODEC_H264, config.preferredVideoCodec());
        config.bs_decode_format = new String("VP8");
        assertEquals("VP8", config.preferredVideoCodec());
        config.sdk_decode_format = new String("VP9");
        assertEquals("VP9", config.preferredVideoCodec());
    }

    @Test
    public void retDataIsTheFirstCommandsNumberElseZero() {
        assertEquals(12, config.getRetData(commands("[{\"ret_data\":\"12\"},{\"ret_data\":\"7\"}]")));
        assertEquals(0, config.getRetData(commands("[{\"ret_data\":\"-3\"}]")));
        assertEquals(0, config.getRetData(new ArrayList<>()));
        assertEquals(0, config.getRetData(null));
    }

    @Test
    public void joystickCountStopsAtTheFirstFreeSlot() {
        // No handle has a device yet and the count is still 1. With slots 0, 1 and 3 taken,
        // counting stops at free slot 2; filling slot 2 gives 4.
        assertEquals(1, config.getJoystickNum());
        config.gameHandleManage.handles[0].setDevicedId(5);
        config.gameHandleManage.handles[1].setDevicedId(6);
        config.gameHandleManage.handles[3].setDevicedId(8);
        assertEquals(2, config.getJoystickNum());
        config.gameHandleManage.handles[2].setDevicedId(7);
        assertEquals(4, config.getJoystickNum());
    }
}
