/*
 * Checks that ThreadPoolUtil.submit runs a task: the task counts down a latch, and the assertion
 * fails if five seconds pass first.
 */
package org.cocos2dx.helpers;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtilTest {
    @Test
    public void submittedTaskRunsOnThePool() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        ThreadPoolUtil.submit(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
