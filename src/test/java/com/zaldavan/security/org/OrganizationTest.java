package com.zaldavan.security.org;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.result.Result;

public class OrganizationTest {

	@Test
	public void defaultOrganizationCreatesAndFindsDepartment() {
		SecurityFactory f = SecurityConfiguration.getSecurityFactory();
		Organization org = f.getDefaultOrganization();
		assertEquals(0, org.getDeptId());
		assertEquals("root", org.getDeptName());
		Department root = org.getDepartment(0);
		assertEquals(Result.SUCCESS, root.createChild("o4_smoke", "o4_smoke_c", "t", "i"));
		Department d = org.getDepartment("o4_smoke");
		assertNotNull(d);
		assertEquals("o4_smoke_c", d.getDeptCode());
		assertEquals(1, d.getDepth());
		assertEquals(0, d.getParentId());
		assertEquals(d, org.getDepartmentByCode("o4_smoke_c"));
		assertEquals(d, org.getDepartment(d.getDeptId()));
	}
}
