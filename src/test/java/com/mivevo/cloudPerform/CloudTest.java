/*
 * Sends Missions through CAO to the service that the Cloud rule runs and checks the answer.
 * Parameters and typed data packets go out, and the result, parameters and packets come back. The
 * rule's stored files show what the service kept. Also covers BaseManagement.process, which
 * reports an unknown business or an unreachable or absent service through the mission's Message.
 */
package com.mivevo.cloudPerform;

import com.mivevo.Cloud;
import com.mivevo.core.MivevoContext;
import com.mivevo.example.ExampleApplication;
import com.mivevo.example.Goods;
import com.mivevo.example.GoodsManagement;
import com.mivevo.synchrodata.bean.SysSync;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * CAO.process and getServerTime against the cloud stand-in, BaseManagement.process, and the
 * failures of an unreachable or missing service.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	@Rule
	public Cloud cloud = new Cloud();

	/**
	 * Names the business the service runs; a Mission selects it through BPIString.
	 */
	private static final String SYNC = "KP.Business.dll::Mivevo.Synchrodata.SimpleSyncableManagement.Synchrodata()";

	@Test
	public void processSendsParamsAndPacketsAndReadsTheAnswer() throws Exception {
		CAO cao = new CAO(ExampleApplication.CLOUD_URL);
		Mission mission = new Mission();
		mission.BPIString = SYNC;
		mission.putParam("$EnterpriseCode", "E001");
		SysSync config = new SysSync();
		config.dTable = "Goods";
		// Packets are keyed by name and bean type: SysSync names the table, and SyncEntites
		// carries the rows to upload.
		mission.putDataPacket(SysSync.class, "SysSync", config);
		Goods goods = new Goods();
		goods.code = "C'1";
		goods.name = "上传";
		goods.editTime = new Date();
		mission.putDataPacket(Goods.class, "SyncEntites", Arrays.asList(goods));

		Mission answer = cao.process(mission);
		assertEquals(ActionResult.Succeed, answer.getResult());
		// One row was uploaded, while SyncEntites comes back with three rows.
		assertEquals(1, (int) answer.getParam("UploadEntites", 0));
		assertEquals("Goods", answer.getDataPacketFirst(SysSync.class, "SysSync", false).dTable);
		List<Goods> rows = answer.getDataPacket(Goods.class, "SyncEntites", false);
		assertEquals(3, rows.size());
		// The quote in the code reaches the stored file intact.
		assertTrue(cloud.read("sync/Goods.json").contains("C'1"));

		// The server clock must agree with the local one within five seconds.
		long diff = cao.getServerTime().getTime() - System.currentTimeMillis();
		assertTrue(String.valueOf(diff), Math.abs(diff) < 5000);

		// An answer without Params still carries its packets.
		answer = new Mission("{\"Result\":1,\"JsonPacket\":\"{\\\"SysSync\\\":[{\\\"DTable\\\":\\\"Goods\\\"}]}\"}");
		assertEquals("Goods", answer.getDataPacketFirst(SysSync.class, "SysSync", false).dTable);
	}

	@Test
	public void managementProcessReportsTheServiceAnswer() {
		GoodsManagement management = new GoodsManagement();
		// For an unknown business, process returns false and the service's message lands in
		// Message.
		management.getMission().BPIString = "Nothing.dll::Nothing()";
		assertFalse(management.process());
		assertEquals("云服务没有业务：Nothing.dll::Nothing()", management.getMission().Message);
		management.getMission().BPIString = SYNC;
		assertTrue(management.process());
		assertTrue(management.getMission().isSucceed());
	}

	@Test
	public void unreachableOrMissingServiceFails() {
		// A local port the test expects to be closed; CAO turns the failed connection into a Fail
		// result rather than throwing.
		Mission mission = new CAO("http://127.0.0.1:1").process(new Mission());
		assertEquals(ActionResult.Fail, mission.getResult());
		assertTrue(mission.Message, mission.Message.startsWith("无法访问"));

		// Points the saved service address at a path where nothing answers, so process gets a 404
		// and reports it.
		MivevoContext.getSingleDefault().getSharedPreferencesEditor()
				.putString(CAO.STR_CAOITEMKEY, "127.0.0.1:18090/Nothing").commit();
		GoodsManagement management = new GoodsManagement();
		assertFalse(management.process());
		assertEquals("无法访问，未找到服务器(404)", management.getMission().Message);
	}
}
