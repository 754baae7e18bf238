package com.lanrilor.sdk.p2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.identity.SignatureReader;

/**
 * A peer app's bundle on a channel (the clipboard channel here), as P2PProvider hands it over.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractP2PClientTest {

    @Test
    public void peerBundleIsTakenOnceEveryAnswerIsHeardAndAskedKeysAreServed() {
        SignatureReader channel = new SignatureReader(RuntimeEnvironment.getApplication());
        List<Bundle> heard = new ArrayList<>();
        channel.addListener((component, source, bundle, code) -> heard.add(bundle));
        ComponentName peer = new ComponentName("com.example.peer", "");

        Bundle clip = new Bundle();
        clip.putString("text", "copied");
        clip.putByteArray("sig", new byte[]{1, 2});
        assertTrue(channel.validateComponent(peer, clip, 2));

        Bundle again = new Bundle();
        again.putString("text", "copied");
        again.putByteArray("sig", new byte[]{1, 2});
        assertFalse(channel.validateComponent(peer, again, 2));
        assertFalse(channel.validateComponent(peer, new Bundle(), 2));
        assertEquals(3, heard.size());

        Bundle served = channel.createBundleWithKeys(2, TimeUnit.SECONDS, new String[]{"text"});
        assertEquals(Collections.singleton("text"), served.keySet());
        assertEquals("copied", served.getString("text"));
        assertArrayEquals(new byte[]{1, 2}, channel.createBundle(2, TimeUnit.SECONDS).getByteArray("sig"));
    }
}
