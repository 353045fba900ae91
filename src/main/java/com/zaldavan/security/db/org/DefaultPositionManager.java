/*
 * Singleton manager that creates, lists, trashes, restores and deletes positions through
 * OrgPositionInfoController and handles user-to-position mappings through
 * OrgPositionUserController. A valid flag separates live positions (0) from the trash (1):
 * preDeletePosition and unDeletePosition only flip the flag, while deletePosition removes the row.
 * Listing methods wrap each row in a DefaultPosition, lazily through DefaultPositionIterator or
 * through a converter for paged results.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.framework.model.ObjectConverter;
import com.zaldavan.framework.util.ListDataConverter;
import com.zaldavan.security.db.org.dao.OrgPositionInfo;
import com.zaldavan.security.db.org.dao.OrgPositionInfoController;
import com.zaldavan.security.db.org.dao.OrgPositionUser;
import com.zaldavan.security.db.org.dao.OrgPositionUserController;
import com.zaldavan.security.org.Position;
import com.zaldavan.security.org.PositionManager;
import com.zaldavan.security.result.Result;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class DefaultPositionManager implements PositionManager {
	static DefaultPositionManager dpm = null;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static PositionManager getPositionManager() {
		if (dpm == null)
			dpm = new DefaultPositionManager();
		return dpm;
	}

	public Result createPosition(String name, String typeCode, String infoCode, String desc) {
		Result result = Result.SUCCESS;
		// New positions go last: with a count of 4 the new one gets order number 5, and it starts
		// with valid flag 0.
		int orderNum = OrgPositionInfoController.getPositionCount();

		OrgPositionInfo bean = OrgPositionInfoController.createPosition(name, typeCode, infoCode, desc, orderNum + 1, 0);

		if (bean == null) {
			result = new Result(Result.ERROR, "添加岗位失败");
		}

		return result;
	}

	public Position getPosition(long positionId) {
		OrgPositionInfo bean = OrgPositionInfoController.getPosition(positionId, 0);
		if (bean == null) {
			return null;
		}

		return new DefaultPosition(bean);
	}

	/**
	 * Looks the id up with flag 1, the trash flag set by preDeletePosition.
	 */
	public Position getDeletedPosition(long positionId) {
		OrgPositionInfo bean = OrgPositionInfoController.getPosition(positionId, 1);
		if (bean == null) {
			return null;
		}

		return new DefaultPosition(bean);
	}

	/**
	 * Adapts a Vector of OrgPositionInfo rows to an Iterator, building each DefaultPosition only
	 * when next is called; remove does nothing.
	 */
	private class DefaultPositionIterator implements Iterator {
		Enumeration enumerator = null;

		public DefaultPositionIterator(Vector v) {
			enumerator = v.elements();
		}

		public boolean hasNext() {
			if (enumerator == null) {
				return false;
			}
			return enumerator.hasMoreElements();
		}

		public Object next() {
			if (enumerator == null) {
				return null;
			}

			return new DefaultPosition((OrgPositionInfo) enumerator.nextElement());
		}

		public void remove() {
			if (enumerator == null) {
				return;
			}
		}

	}

	public Iterator getPositions() {
		Vector v = OrgPositionInfoController.getPositionsByFlag(0);
		return new DefaultPositionIterator(v);
	}

	public int getPositionCount() {
		return OrgPositionInfoController.getPositionCountByFlag(0);
	}


	public Iterator getTrashPositions() {
		Vector v = OrgPositionInfoController.getPositionsByFlag(1);
		return new DefaultPositionIterator(v);
	}

	public int getTrashPositionCount() {
		return OrgPositionInfoController.getPositionCountByFlag(1);
	}

	public Iterator getPositionsByType(String type) {
		Vector v = OrgPositionInfoController.getPositionsByType(type, 0);
		return new DefaultPositionIterator(v);
	}

	public int getPositionCountByType(String type) {
		return OrgPositionInfoController.getPositionCountByType(type, 0);
	}

	public Iterator getTrashPositionsByType(String type) {
		Vector v = OrgPositionInfoController.getPositionsByType(type, 1);
		return new DefaultPositionIterator(v);
	}

	public int getTrashPositionCountByType(String type) {
		return OrgPositionInfoController.getPositionCountByType(type, 1);
	}

	/**
	 * Sets flag 1, moving the position to the trash; zero updated rows yields an error.
	 */
	public Result preDeletePosition(long positionId) {
		Result result = Result.SUCCESS;
		int rowCount = OrgPositionInfoController.updateValidFlag(positionId, 1);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, "标记删除岗位失败!");
		}

		return result;
	}

	public Result unDeletePosition(long positionId) {
		Result result = Result.SUCCESS;
		int rowCount = OrgPositionInfoController.updateValidFlag(positionId, 0);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, "恢复标记删除岗位失败!");
		}

		return result;
	}

	/**
	 * Looks the row up by id alone, without a flag; decreaseOrderNums gets the row's order number
	 * before the row is deleted.
	 */
	public Result deletePosition(long positionId) {
		Result result = Result.SUCCESS;

		OrgPositionInfo bean = OrgPositionInfoController.getPositionById(positionId);
		if (bean == null) {
			return new Result(Result.ERROR, "要删除的岗位不存在!");
		}
		OrgPositionInfoController.decreaseOrderNums(bean.getPositionId(), bean.getOrderNum());
		int rowCount = OrgPositionInfoController.deletePosition(positionId);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, "删除岗位失败!");
		}

		return result;
	}

	public Result updatePositionOrder(long positionId, int orderNum) {
		Result result = Result.SUCCESS;
		int rowCount = OrgPositionInfoController.updateOrder(positionId, orderNum);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, "调整岗位顺序失败!");
		}

		return result;
	}

	/**
	 * Returns position ids as Long objects; a null mapping entry contributes 0, and no mappings at
	 * all give null rather than an empty Vector.
	 */
	public Vector getPositions(long userId) {
		Vector v = OrgPositionUserController.getPositionsByUser(userId);
		if (v != null && v.size() > 0) {
			Vector positionIds = new Vector(v.size());
			for(int i = 0;i < v.size(); i++) {
				OrgPositionUser bean = (OrgPositionUser) v.get(i);
				long positionId = 0;
				if (bean != null){
					positionId = bean.getPositionId();
				}
				positionIds.add(new Long(positionId));
			}

			return positionIds;
		}

		return null;
	}

	/**
	 * Zero deleted rows counts as failure, so a user without positions gets an error Result.
	 */
	public Result delPositions(long userId) {
		Result result = Result.SUCCESS;

		int rowCount = OrgPositionUserController.deletePositionsByUser(userId);
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "删除用户岗位失败");
		}

		return result;
	}

	/**
	 * Likewise errors when the user is not mapped to that position.
	 */
	public Result delPosition(long userId, long positionId){
		Result result = Result.SUCCESS;

		int rowCount = OrgPositionUserController.deletePositionsByUser(userId, positionId);
		if (rowCount <= 0) {
			result = new Result(Result.ERROR, "删除用户岗位失败");
		}

		return result;

	}

	/**
	 * Fetches one page of rows for the given expression and lets ListDataConverter rebuild it with
	 * each bean wrapped in a DefaultPosition.
	 */
	public ListData getPagePositions(String express, int index, int count){
		ListData v = OrgPositionInfoController.getPagePositions(express, index, count);
		return ListDataConverter.convert(v,index,count,new ObjectConverter() {
			public Object convert(Object bean) {
				return new DefaultPosition((OrgPositionInfo)bean);
			}
		});

	}

	public static void main(String[] args) {
	}

}
