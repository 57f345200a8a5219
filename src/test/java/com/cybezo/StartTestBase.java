package com.cybezo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The steps every test from the start shares: a data folder for the backend replacement, and the
 * StartHarness started before each test and closed after it.
 */
public abstract class StartTestBase {
    /**
     * Each test gets a fresh folder, so backend data written by one test never reaches the next.
     */
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    protected StartHarness harness;

    @Before
    public void startHarness() throws Exception {
        harness = new StartHarness(dataDir.getRoot());
    }

    @After
    public void closeHarness() {
        // Runs after every test, including failing ones, so no harness outlives its test.
        harness.close();
    }
}
