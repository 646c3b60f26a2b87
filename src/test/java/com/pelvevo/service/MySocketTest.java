/*
 * Checks that concurrent PostGet calls on the shared request socket do not swap replies. Each of
 * 20 rounds submits two logins for distinct unknown operators. A two-party CyclicBarrier releases
 * both calls at the same moment. Each refusal names its own operator, so a reply delivered to the
 * wrong thread fails the equality check.
 */
package com.pelvevo.service;

import static org.junit.Assert.assertEquals;

import com.pelvevo.AppHarness;
import com.pelvevo.entity.HeadPF;

import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request socket shared by the screens' threads. */
@RunWith(RobolectricTestRunner.class)
public class MySocketTest extends AppHarness {

	@Test
	public void twoThreadsPostingAtOnceEachGetTheirOwnReply() throws Exception {
		openSession();
		CyclicBarrier together = new CyclicBarrier(2);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (int round = 0; round < 20; round++) {
				Future<String> a = pool.submit(login(together, "a" + round));
				Future<String> b = pool.submit(login(together, "b" + round));
				assertEquals("操作员 a" + round + " 不存在", a.get());
				assertEquals("操作员 b" + round + " 不存在", b.get());
			}
		} finally {
			// shutdownNow interrupts a thread still waiting at the barrier when an assertion fails
			// early.
			pool.shutdownNow();
		}
	}

	/** Posts a login of an operator the stand-in does not have, whose refusal names it. */
	private static Callable<String> login(CyclicBarrier together, String user) {
		return () -> {
			together.await();
			// The request is the command, then the HeadPF header, then the JSON body, closed by &.
			String reply = MySocket.PostGet("UserLogin?" + HeadPF.GetHeadPF() + "{\"info\":{\"user_name\":\"" + user + "\"}}&");
			return new JSONObject(reply).getJSONObject("Info").getString("zt");
		};
	}
}
