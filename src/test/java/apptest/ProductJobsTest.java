package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = Screens.start(MainActivity.class, null);
		Screens.tap(main.findViewById(R.id.rl_productBtn));
		final ListView lv = (ListView) main.findViewById(R.id.lv_pre_listview);
		assertNotNull(lv);
		Screens.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000);
		Screens.idle(500);
		System.out.println("LIST:\n" + Screens.show(main));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent i = Screens.nextIntent(2000);
		System.out.println("NEXT " + i + " " + i.getExtras());
		ProductDetailsActivity2 d = (ProductDetailsActivity2) Screens.start(ProductDetailsActivity2.class, i);
		Screens.idle(3000);
		System.out.println("DETAIL:\n" + Screens.show(d));
	}
}
