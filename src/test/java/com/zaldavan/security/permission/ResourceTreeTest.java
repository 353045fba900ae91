package com.zaldavan.security.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.result.Result;

/** issue 6: the resource tree, through the factory; every name starts with "p6_" */
public class ResourceTreeTest {

	private final SecurityFactory factory = SecurityConfiguration.getSecurityFactory();

	@Test
	public void defaultTreeLoadsAndCreatesAtAnyDepth() {
		ResourceTree tree = factory.getDefaultResourceTree();
		assertNotNull(tree);
		assertEquals(-1, tree.getResourceId());
		assertEquals("root", tree.getName());
		Resource root = tree.getResource(-1);
		assertEquals(Result.SUCCESS, root.createChild("p6_top", "menu", "i1", "Top", "c", "d"));
		Resource top = tree.getResource("p6_top");
		assertNotNull(top);
		assertEquals(1, top.getDepth());
		assertEquals(Result.SUCCESS, top.createChild("p6_mid", "menu", "i2", "Mid", "c", "d"));
		Resource mid = tree.getResource("p6_mid");
		assertEquals(Result.SUCCESS, mid.createChild("p6_leaf", "page", "i3", "Leaf", "c", "d"));
		Resource leaf = tree.getResource("p6_leaf");
		assertEquals(3, leaf.getDepth());
		assertSame(leaf, tree.getResource(leaf.getResourceId()));
		assertSame(mid, leaf.getFather());
		assertNull(tree.getResource("p6_none"));
	}
}
