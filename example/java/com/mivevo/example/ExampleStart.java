/*
 * Runs the example end to end under Robolectric. It seeds three goods into an empty table through
 * GoodsManagement, brings GoodsListActivity up to resumed, reads the rows back from its adapter
 * and renders the window's decor view into a PNG. The seeding happens before the activity is
 * built, so the rows are already in the table when the screen loads its list.
 */
package com.mivevo.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivevo.widget.BaseEntityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example under Robolectric: fills a few goods when the table is empty, launches the
 * list screen, prints the rows it shows and writes a screenshot to target/example-list.png.
 * Run it with: mvn test -Dtest=ExampleStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {

	@Test
	public void start() throws Exception {
		GoodsManagement management = new GoodsManagement();
		// Seeding only an empty table lets the run repeat without inserting a Code twice; Code is
		// the table's primary key.
		if (management.doSelect().isEmpty()) {
			String[][] samples = { { "6901234", "矿泉水", "2.0" }, { "6902345", "方便面", "4.5" },
					{ "6903456", "牛奶", "6.8" } };
			for (String[] sample : samples) {
				Goods goods = new Goods();
				goods.code = sample[0];
				goods.name = sample[1];
				goods.price = Double.parseDouble(sample[2]);
				management.doInsert(goods);
			}
		}

		ActivityController<GoodsListActivity> controller = Robolectric.buildActivity(GoodsListActivity.class)
				.setup();
		GoodsListActivity activity = controller.get();
		// Runs the work the activity left on the main looper during setup, before the adapter is
		// read.
		shadowOf(activity.getMainLooper()).idle();

		BaseEntityAdapter<Goods> adapter = activity.getEntityAdapter();
		System.out.println("商品列表：" + adapter.getCount() + " 行");
		for (int i = 0; i < adapter.getCount(); i++) {
			Goods goods = adapter.getEntity(i);
			System.out.println(goods.code + "\t" + goods.name + "\t" + goods.price);
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out, and draw paints the
		// whole view tree into it; PNG is lossless, so the quality of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/example-list.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图：" + png.getAbsolutePath());
	}
}
