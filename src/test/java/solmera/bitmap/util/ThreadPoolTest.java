package solmera.bitmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Plain JUnit: the pool is a process-wide singleton, so it is tested outside the app's sandbox. */
public class ThreadPoolTest {

	static class CountedTask extends RequestTask {
		final CountDownLatch ran = new CountDownLatch(1);

		CountedTask(String id) {
			super(id);
		}

		@Override
		public void run() {
			ran.countDown();
		}
	}

	private static long workers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("ThreadPool$PoolWorker")).count();
	}

	@Test
	public void runsSuspendsCancelsAndDestroys() throws Exception {
		ThreadPool pool = ThreadPool.getInstance();
		CountedTask first = new CountedTask("1");
		pool.addTask(first);
		assertTrue(first.ran.await(2, TimeUnit.SECONDS));

		pool.suspend();
		CountedTask kept = new CountedTask("2");
		CountedTask cancelled = new CountedTask("3");
		pool.addTask(kept);
		pool.addTask(cancelled);
		assertFalse(kept.ran.await(200, TimeUnit.MILLISECONDS));
		pool.cancelTask(3);
		assertTrue(cancelled.isCancel);
		pool.start();
		assertTrue(kept.ran.await(2, TimeUnit.SECONDS));
		assertFalse(cancelled.ran.await(200, TimeUnit.MILLISECONDS));

		assertEquals(11, workers());
		pool.destroy();
		long end = System.currentTimeMillis() + 2000;
		while (workers() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(0, workers());
	}
}
