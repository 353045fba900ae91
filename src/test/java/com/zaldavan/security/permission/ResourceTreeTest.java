/*
 * Drives the resource tree obtained from the factory: building children, walking paths and
 * descendants, searching and paging with SQL where clauses, reordering, moving, trashing,
 * restoring and deleting resources, attaching URLs, and the tree model handed to a widget. Each
 * test builds its own subtree under root -1 of the default tree through child, then checks the
 * in-memory objects and, after save or reload, a tree fetched by name. Tests that switch the
 * factory to dynamic mode restore static in finally, since the other tests read the default tree
 * in static mode.
 */
package com.zaldavan.security.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.permission.ResTreeModelProvider;
import com.zaldavan.security.result.Result;

/** The resource tree, through the factory; every name starts with "p6_" */
public class ResourceTreeTest {

	private final SecurityFactory factory = SecurityConfiguration.getSecurityFactory();

	/** creates name under father and returns it, found through the tree */
	private Resource child(ResourceTree tree, Resource father, String name) {
		// Success of the create is asserted, and the returned object is the tree's own instance,
		// which later assertSame checks depend on.
		assertEquals(Result.SUCCESS, father.createChild(name, "menu", "i_" + name, "T " + name, "c", "d"));
		return tree.getResource(name);
	}

	private Vector names(Iterator it) {
		// Names are kept in iteration order, so comparing the toString also checks the order of
		// the children.
		Vector v = new Vector();
		while (it.hasNext()) {
			v.add(((Resource) it.next()).getName());
		}
		return v;
	}

	/** name#orderNum of each resource */
	private String orders(Iterator it) {
		// Each entry is name#orderNum, for example [p6_dyc#1, p6_dyd#2] for two children numbered
		// from 1.
		Vector v = new Vector();
		while (it.hasNext()) {
			Resource r = (Resource) it.next();
			v.add(r.getName() + "#" + r.getOrderNum());
		}
		return v.toString();
	}

	@Test
	public void walkTheTree() {
		ResourceTree tree = factory.getDefaultResourceTree();
		// The default tree reports id -1 and name root, and getResource(-1) gives the node used as
		// father for top-level resources.
		assertEquals(-1, tree.getResourceId());
		assertEquals("root", tree.getName());
		Resource root = tree.getResource(-1);
		Resource top = child(tree, root, "p6_top");
		// Depth rises by one per level: p6_top is 1, so p6_leaf two levels further down is 3.
		assertEquals(1, top.getDepth());
		Resource mid = child(tree, top, "p6_mid");
		Resource leaf = child(tree, mid, "p6_leaf");
		Resource leaf2 = child(tree, mid, "p6_leaf2");
		assertEquals(3, leaf.getDepth());
		// Order numbers start at 1 under each father, so the second child p6_leaf2 gets 2.
		assertEquals(2, leaf2.getOrderNum());
		assertSame(leaf, tree.getResource(leaf.getResourceId()));
		assertSame(mid, leaf.getFather());
		assertNull(tree.getResource("p6_none"));
		// The path runs from the root down to the resource itself: root, p6_top, p6_mid, p6_leaf
		// gives length 4 with p6_top at index 1.
		Resource[] path = tree.getPath(leaf);
		assertEquals(4, path.length);
		assertEquals("p6_top", path[1].getName());
		assertEquals("[p6_leaf, p6_leaf2]", names(mid.getChildren()).toString());
		// getNestedChildren reaches below the direct children, so the grandchild p6_leaf2 is
		// listed; the test expects four entries.
		Vector nested = names(top.getNestedChildren());
		assertEquals(4, nested.size());
		assertTrue(nested.contains("p6_leaf2"));
		// hasChild covers every descendant while hasSon covers direct children only: p6_leaf is a
		// grandchild of p6_top, so hasChild is true and hasSon false.
		assertTrue(top.hasChild(leaf));
		assertFalse(top.hasSon(leaf));
		assertTrue(mid.hasSon(leaf));
		assertFalse(leaf.hasChild(top));
		// A tree fetched by name is rooted at that resource and hands out the same Resource
		// objects as the default tree.
		ResourceTree sub = factory.getResourceTree("p6_mid");
		assertEquals(mid.getResourceId(), sub.getResourceId());
		assertSame(leaf, sub.getResource("p6_leaf"));
		assertEquals("p6_mid", factory.getResourceTree(mid.getResourceId()).getName());
		assertNull(factory.getResourceTree("p6_none"));
	}

	@Test
	public void searchPageEditAndReload() {
		ResourceTree tree = factory.getDefaultResourceTree();
		Resource top = child(tree, tree.getResource(-1), "p6_s");
		for (int i = 1; i <= 3; i++) {
			child(tree, top, "p6_s" + i);
		}
		// The where clause is raw SQL; the trailing single-character wildcard matches p6_s1 to
		// p6_s3 but not the four-character p6_s, giving 3.
		Vector found = top.getResources(" where NAME like 'p6_s_'");
		assertEquals(3, found.size());
		assertEquals("p6_s1", ((Resource) found.get(0)).getName());
		// Page arguments 1 and 1; getSize still reports all 3 matches and getData(1) is expected
		// to be p6_s2.
		ListData page = top.getPageResources(" where NAME like 'p6_s_'", 1, 1);
		assertEquals(3, page.getSize());
		assertEquals("p6_s2", ((Resource) page.getData(1)).getName());

		Resource s3 = tree.getResource("p6_s3");
		s3.setTitle("p6 title");
		s3.setDesc("p6 desc");
		// setChildIndex puts s3 at index 0 in memory and updateChildOrder renumbers the children,
		// so the following update writes title, description and order number 1 together.
		top.setChildIndex(s3, 0);
		top.updateChildOrder();
		assertEquals(Result.SUCCESS, s3.update()); // keeps the new order number
		ResourceTree sub = factory.getResourceTree("p6_s");
		// Reloading the fetched subtree re-reads storage, so the checks below prove the values
		// were written and not only changed in memory.
		assertEquals(Result.SUCCESS, sub.reload());
		Resource fresh = sub.getResource("p6_s3");
		assertEquals("p6 title", fresh.getTitle());
		assertEquals("p6 desc", fresh.getDesc());
		assertEquals(1, fresh.getOrderNum());
		assertEquals("[p6_s3, p6_s1, p6_s2]", names(sub.getResource("p6_s").getChildren()).toString());
		// the default tree reloads from root -1
		assertEquals(Result.SUCCESS, tree.reload());
		assertNotNull(factory.getDefaultResourceTree().getResource("p6_s3"));
		// Moving p6_s2 to the front gives [p6_s2, p6_s3, p6_s1], and saving the whole tree writes
		// the nested order numbers, so p6_s3 goes from 1 to 2.
		tree.getResource("p6_s").setChildIndex(tree.getResource("p6_s2"), 0);
		assertEquals(Result.SUCCESS, tree.save()); // a nested order
		assertEquals(2, tree.getResource("p6_s3").getOrderNum());
		assertEquals(Result.SUCCESS, sub.reload());
		assertEquals("[p6_s2, p6_s3, p6_s1]", names(sub.getResource("p6_s").getChildren()).toString());
	}

	@Test
	public void moveAndSavePersist() {
		ResourceTree tree = factory.getDefaultResourceTree();
		Resource top = child(tree, tree.getResource(-1), "p6_mv");
		Resource a = child(tree, top, "p6_mva");
		Resource b = child(tree, top, "p6_mvb");
		Resource x = child(tree, b, "p6_mvx");
		Resource y = child(tree, top, "p6_mvy");
		// The first argument is the new father and the second the resource moved; putting b under
		// its own child x is refused.
		assertTrue(tree.moveToChildren(x, b).isError()); // not under its own child
		assertEquals(Result.SUCCESS, tree.moveToChildren(a, x)); // x goes under a
		assertTrue(a.hasSon(x));
		assertFalse(b.hasSon(x));
		assertSame(a, x.getFather());
		// moveToNext places the second resource right after the first under the first's father; a
		// would land under itself, so it is refused.
		assertTrue(tree.moveToNext(x, a).isError()); // not beside its own child
		assertEquals(Result.SUCCESS, tree.moveToNext(a, y)); // y goes right after a, under a's father
		// Children were [p6_mva, p6_mvb, p6_mvy]; moving y after a gives the listed order.
		assertEquals("[p6_mva, p6_mvy, p6_mvb]", names(top.getChildren()).toString());
		assertEquals(Result.SUCCESS, tree.save());
		ResourceTree fresh = factory.getResourceTree("p6_mv");
		fresh.reload();
		Resource fx = fresh.getResource("p6_mvx");
		// After save and reload the moved x reports validFlag 0, its parent id is a's id, and b
		// has no children left.
		assertEquals(0, fx.getValidFlag());
		assertEquals("p6_mva", fx.getFather().getName());
		assertEquals(a.getResourceId(), fx.getParentId());
		assertNotNull(fresh.getResource("p6_mvy"));
		assertFalse(fresh.getResource("p6_mvb").getChildren().hasNext());
		assertEquals("[p6_mva, p6_mvy, p6_mvb]", names(fresh.getResource("p6_mv").getChildren()).toString());
	}

	@Test
	public void trashRestoreAndDelete() {
		ResourceTree tree = factory.getDefaultResourceTree();
		Resource top = child(tree, tree.getResource(-1), "p6_tr");
		Resource r1 = child(tree, top, "p6_tr1");
		Resource r2 = child(tree, top, "p6_tr2");
		Resource r3 = child(tree, top, "p6_tr3");
		// removeChild and writeOffChild both take the child out of the listing; restoreChild by id
		// puts each back at its earlier place, as the listing three lines down expects.
		assertEquals(Result.SUCCESS, top.removeChild(r2));
		assertEquals(Result.SUCCESS, top.writeOffChild(r3));
		assertEquals("[p6_tr1]", names(top.getChildren()).toString());
		assertNull(tree.getResource("p6_tr2"));
		assertEquals(Result.SUCCESS, top.restoreChild(r2.getResourceId()));
		assertEquals(Result.SUCCESS, top.restoreChild(r3.getResourceId()));
		assertEquals("[p6_tr1, p6_tr2, p6_tr3]", names(top.getChildren()).toString()); // back at their places

		// a subtree delete takes every descendant and the URLs
		Resource d = child(tree, top, "p6_del");
		// Four children of p6_del each get one child, and p6_del3 gets a URL, so the delete must
		// reach two levels down and the URL; the pattern p6_de% covers all nine resources.
		for (int i = 1; i <= 4; i++) {
			child(tree, child(tree, d, "p6_del" + i), "p6_deg" + i);
		}
		assertEquals(Result.SUCCESS, tree.getResource("p6_del3").createUrl("/p6/del3.do"));
		assertEquals(Result.SUCCESS, tree.deleteResource(d));
		assertEquals(0, top.getResources(" where NAME like 'p6_de%'").size());
		assertNull(top.getResourceByUrl("/p6/del3.do"));
		assertEquals(Result.SUCCESS, top.deleteChild(r1));
		assertEquals("[p6_tr2, p6_tr3]", names(top.getChildren()).toString());
		// Deleting the root -1 itself returns ERROR.
		assertEquals(Result.ERROR, tree.deleteResource(tree.getResource(-1)));
	}

	@Test
	public void urls() {
		ResourceTree tree = factory.getDefaultResourceTree();
		Resource r = child(tree, tree.getResource(-1), "p6_url");
		assertEquals(Result.SUCCESS, r.createUrl("/p6/a.do"));
		assertEquals(Result.SUCCESS, r.createUrl("/p6/b.do"));
		assertTrue(r.hasUrl("/p6/a.do"));
		assertFalse(r.hasUrl("/p6/c.do"));
		// The expected string fixes insertion order for the URLs.
		assertEquals("[/p6/a.do, /p6/b.do]", r.getUrls().toString());
		// The URL search starts from the root node and returns the same object that holds the URL.
		assertSame(r, tree.getResource(-1).getResourceByUrl("/p6/b.do"));
		assertEquals(Result.SUCCESS, r.removeUrl("/p6/a.do"));
		// A URL already removed, and later an empty URL list, both make removal return ERROR.
		assertEquals(Result.ERROR, r.removeUrl("/p6/a.do"));
		assertEquals(Result.SUCCESS, r.removeUrls());
		assertEquals(0, r.getUrls().size());
		assertEquals(Result.ERROR, r.removeUrls());
	}

	@Test
	public void dynamicMode() {
		ResourceTree st = factory.getDefaultResourceTree();
		Resource top = child(st, st.getResource(-1), "p6_dy");
		child(st, top, "p6_dyb");
		// From here getDefaultResourceTree gives a dynamic-mode tree, which still finds p6_dy and
		// p6_dyb created in static mode.
		factory.setLoadMode("dynamic");
		try {
			ResourceTree tree = factory.getDefaultResourceTree();
			Resource dtop = tree.getResource("p6_dy");
			assertEquals(Result.SUCCESS, dtop.createChild("p6_dya", "menu", "i", "t", "c", "d"));
			Resource a = tree.getResource("p6_dya");
			assertEquals(2, a.getDepth());
			// p6_dy already holds p6_dyb as child 1, so the new p6_dya gets order 2 at depth 2.
			assertEquals(2, a.getOrderNum());
			assertEquals("p6_dy", a.getFather().getName());
			// The length of 3 counts the root, p6_dy and p6_dya.
			assertEquals(3, tree.getPath(a).length); // with the root
			assertEquals(Result.SUCCESS, a.createChild("p6_dyc", "menu", "i", "t", "c", "d"));
			assertEquals(Result.SUCCESS, a.createChild("p6_dyd", "menu", "i", "t", "c", "d"));
			assertEquals("[p6_dyc#1, p6_dyd#2]", orders(a.getChildren()));
			assertEquals(2, a.getChildCount());
			assertEquals("[p6_dyc#1, p6_dyd#2]", orders(tree.getResource("p6_dya").getChildren()));
			Resource m = tree.getResource("p6_dyc");
			assertEquals(Result.SUCCESS, tree.moveToChildren(tree.getResource("p6_dy"), m));
			assertEquals("p6_dy", m.getFather().getName());
			assertEquals(Result.SUCCESS, tree.save());
			// Moving p6_dyc under p6_dy appends it after the existing children.
			assertEquals("[p6_dyb, p6_dya, p6_dyc]", names(tree.getResource("p6_dy").getChildren()).toString());
			// p6_dyc is placed right after p6_dyb, before p6_dya.
			assertEquals(Result.SUCCESS, tree.moveToNext(tree.getResource("p6_dyb"), tree.getResource("p6_dyc")));
			assertEquals(Result.SUCCESS, tree.save());
			assertEquals("[p6_dyb, p6_dyc, p6_dya]", names(tree.getResource("p6_dy").getChildren()).toString());
			Resource dy = tree.getResource("p6_dy");
			dy.setChildIndex(tree.getResource("p6_dya"), 0);
			dy.updateChildOrder();
			assertEquals("[p6_dya, p6_dyb, p6_dyc]", names(tree.getResource("p6_dy").getChildren()).toString());
			// In dynamic mode a removed resource disappears from both name and id lookup; it is
			// restored and removed again so the next step starts with it in the trash.
			assertEquals(Result.SUCCESS, dy.removeChild(a));
			assertNull(tree.getResource("p6_dya"));
			assertNull(tree.getResource(a.getResourceId()));
			assertEquals(Result.SUCCESS, dy.restoreChild(a.getResourceId()));
			assertEquals(Result.SUCCESS, dy.removeChild(a));
			// Restoring through a freshly fetched node, whose child list has not been loaded, must
			// still put p6_dya back first; a second restore finds nothing in the trash and returns
			// the error code.
			Resource fresh = tree.getResource("p6_dy"); // its children are not loaded yet
			assertEquals(Result.SUCCESS, fresh.restoreChild(a.getResourceId()));
			assertEquals("[p6_dya, p6_dyb, p6_dyc]", names(fresh.getChildren()).toString());
			assertEquals(Result.ERROR.getCode(), fresh.restoreChild(a.getResourceId()).getCode()); // not in the trash
			Resource b = tree.getResource("p6_dyb");
			assertEquals(Result.SUCCESS, tree.moveToChildren(b, tree.getResource("p6_dyc")));
			assertEquals(Result.SUCCESS, tree.save());
			Resource c = tree.getResource("p6_dyc");
			assertEquals("p6_dyb", c.getFather().getName());
			// As in static mode, the moved p6_dyc reports validFlag 0 after save.
			assertEquals(0, c.getValidFlag());
			assertTrue(tree.getResource("p6_dyb").hasSon(c));
			assertEquals(Result.SUCCESS, tree.deleteResource(tree.getResource("p6_dya")));
			assertNull(tree.getResource("p6_dya"));
			// Deleting p6_dyb also takes its child p6_dyc, and deleting p6_dy covers a resource
			// whose father is the root.
			assertEquals(Result.SUCCESS, tree.deleteResource(tree.getResource("p6_dyb")));
			assertNull(tree.getResource("p6_dyc"));
			assertEquals(Result.SUCCESS, tree.deleteResource(tree.getResource("p6_dy"))); // a top-level resource
			assertNull(tree.getResource("p6_dy"));
		} finally {
			factory.setLoadMode("static");
		}
	}

	@Test
	public void treeWidgetProvider() {
		ResourceTree st = factory.getDefaultResourceTree();
		Resource w = child(st, st.getResource(-1), "p6_w");
		child(st, w, "p6_w1");
		child(st, w, "p6_w2");
		String[] modes = { "static", "dynamic" };
		try {
			for (int m = 0; m < modes.length; m++) {
				// The provider reads the root from the key by id, or by name once id is removed,
				// and the mode from loadMode; each combination gives p6_w with two children.
				Hashtable key = new Hashtable();
				key.put("id", Long.valueOf(w.getResourceId()));
				key.put("loadMode", modes[m]);
				ResourceTree model = (ResourceTree) new ResTreeModelProvider().fetchTreeSource(key);
				Object root = model.getRoot();
				assertEquals(2, model.getChildCount(root));
				// Index 1 is the second child, p6_w2, which has no children of its own.
				Object second = model.getChild(root, 1);
				assertEquals("p6_w2", ((Resource) second).getName());
				assertFalse(model.isLeaf(root));
				assertEquals(0, model.getChildCount(second));
				key.remove("id");
				key.put("name", "p6_w");
				model = (ResourceTree) new ResTreeModelProvider().fetchTreeSource(key);
				assertEquals(2, model.getChildCount(model.getRoot()));
			}
		} finally {
			factory.setLoadMode("static");
		}
	}
}
