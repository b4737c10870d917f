package com.application.runapp.flyruntracker;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.application.runapp.flyruntracker.app.FlyrunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void manifestApplicationIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlyrunApplication);
    }
}
