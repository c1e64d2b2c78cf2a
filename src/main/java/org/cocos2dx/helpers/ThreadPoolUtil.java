/*
 * Shares one fixed pool sized at twice the processor count; after shutDown, submit rejects new
 * tasks.
 */
package org.cocos2dx.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
	private static ExecutorService service = Executors.newFixedThreadPool(
			Runtime.getRuntime().availableProcessors() * 2);

	public static void submit(Runnable task) {
		service.submit(task);
	}
	
	public static void shutDown() {
		service.shutdown();
	}
	
}
