package com.zaldavan.security.permission;

import static org.junit.Assert.*;

import java.util.Iterator;

import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.result.Result;

public class RoleManagerTest {

	static RoleManager rm() {
		return SecurityConfiguration.getSecurityFactory().getRoleManager();
	}

	static int count(Iterator it, String prefix) {
		int n = 0;
		while (it.hasNext()) {
			Role r = (Role) it.next();
			if (r.getName().startsWith(prefix))
				n++;
		}
		return n;
	}

	@Test
	public void createReadAndUpdateRole() {
		RoleManager rm = rm();
		assertEquals(Result.SUCCESS.getCode(), rm.createRole("r5_a", "r5_t", "r5_i", "desc a").getCode());
		Role r = rm.getRole("r5_a");
		assertNotNull(r);
		assertEquals("r5_t", r.getTypeCode());
		assertEquals("r5_i", r.getInfoCode());
		assertEquals("desc a", r.getDesc());
		Role byId = rm.getRole(r.getRoleId());
		assertEquals("r5_a", byId.getName());

		r.setName("r5_a2");
		r.setDesc("desc a2");
		assertEquals(Result.SUCCESS, r.update());
		assertEquals("desc a2", rm.getRole(r.getRoleId()).getDesc());
		assertNull(rm.getRole("r5_a"));
	}
}
