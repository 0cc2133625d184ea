package com.selvitia.camera.amba;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selvitia.camera.SJ8ProCameraControlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmbaControlTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Test
    public void connectingOpensTheControlScreen() throws Exception {
        try (AmbaCameraRun run = new AmbaCameraRun("sj8pro", card.getRoot())) {
            Activity control = AmbaCameraRun.connect();
            assertTrue(control instanceof SJ8ProCameraControlActivity);
        }
    }
}
