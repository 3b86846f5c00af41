package com.lorviVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixnevex.intergration.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void platform() throws Exception {
		TestPlatform.useSample();
	}

	@Test
	public void loginOpensMainWithRootLevel() throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		Intent next = TestPlatform.typeAndLogin(login, TestPlatform.USER, TestPlatform.PASSWORD);
		assertEquals(AcMain.class.getName(), next.getComponent().getClassName());
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		List<String> names = new ArrayList<String>();
		for (com.entity.PlayNode n : app.getNodeList()) {
			names.add(n.getName());
		}
		assertEquals("[Head office, Warehouse]", names.toString());
		assertNotNull(org.robolectric.Shadows.shadowOf(app).getNextStartedService());
	}

	@Test
	public void wrongPasswordShowsPlatformError() throws Exception {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		TestPlatform.typeAndLogin(login, TestPlatform.USER, "nope");
		assertEquals(login.getString(R.string.passworderro), ShadowToast.getTextOfLatestToast());
	}
}
