/*
 * Holds one position row in memory, writes it back through OrgPositionInfoController and manages
 * the position's user mappings through OrgPositionUserController. With auto update on, which is
 * the default, each setter saves all fields at once through update; turning it off lets several
 * setters run before a single explicit update. Equality and hashing use only the position id.
 */
package com.zaldavan.security.db.org;

import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.db.org.dao.OrgPositionInfo;
import com.zaldavan.security.db.org.dao.OrgPositionInfoController;
import com.zaldavan.security.db.org.dao.OrgPositionUser;
import com.zaldavan.security.db.org.dao.OrgPositionUserController;
import com.zaldavan.security.org.Position;
import com.zaldavan.security.result.Result;

import java.util.Vector;

public class DefaultPosition implements Position {
	private long positionId;
	private String name;
	private String typeCode;
	private String infoCode;
	private String desc;
	private int orderNum;
	private int validFlag;
	private boolean isAutoUpdate = true;


	public DefaultPosition() {
	}

	public DefaultPosition(OrgPositionInfo bean) {
		this.positionId = bean.getPositionId();
		this.name = bean.getName();
		this.typeCode = bean.getTypeCode();
		this.infoCode = bean.getInfoCode();
		this.desc = bean.getDescription();
		this.orderNum = bean.getOrderNum();
		this.validFlag = bean.getValidFlag();
	}

	/**
	 * Loads with flag 0, the flag DefaultPositionManager uses for positions not marked deleted;
	 * the bean is read without a null check, so the position is expected to exist.
	 */
	public DefaultPosition(long positionId) {
		OrgPositionInfo bean = OrgPositionInfoController.getPosition(positionId, 0);
		this.positionId = bean.getPositionId();
		this.name = bean.getName();
		this.typeCode = bean.getTypeCode();
		this.infoCode = bean.getInfoCode();
		this.desc = bean.getDescription();
		this.orderNum = bean.getOrderNum();
		this.validFlag = bean.getValidFlag();
	}

	public long getPositionId() {
		return this.positionId;
	}

	public String getName() {
		return this.name;
	}

	public Result setName(String name) {

		this.name = name;
		if (this.isAutoUpdate) {
			return update();
		}

		return Result.SUCCESS;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getInfoCode() {
		return infoCode;
	}




	public Result setTypeCode(String code) {
		this.typeCode = code;
		if (this.isAutoUpdate) {
			return update();
		}
			return Result.SUCCESS;
	}


	public Result setInfoCode(String code) {
		this.infoCode = code;
		if (this.isAutoUpdate) {
			return update();
		}
			return Result.SUCCESS;
	}

	public int getOrderNum() {
		return this.orderNum;
	}

	public Result setOrderNum(int order) {
		this.orderNum = order;
		if (this.isAutoUpdate) {
			return update();
		}

			return Result.SUCCESS;
	}

	public String getDesc() {
		return this.desc;
	}

	public Result setDesc(String desc) {
		this.desc = desc;
		if (this.isAutoUpdate) {
			return update();
		}

			return Result.SUCCESS;
	}

	/**
	 * Writes every field, not only the changed one; zero affected rows yields an error Result
	 * naming the id.
	 */
	public Result update() {
		Result result = Result.SUCCESS;
		int rowCount = OrgPositionInfoController.updatePosition(this.positionId,
				this.name, this.typeCode, this.infoCode, this.desc, this.orderNum, this.validFlag);

		if (rowCount == 0) {
			result = new Result(Result.ERROR, "更新岗位失败,岗位ID：" + this.positionId);
		}

		return result;
	}

	/**
	 * Affects only later setter calls; it does not save pending changes itself.
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		this.isAutoUpdate = autoUpdate;
	}

	/**
	 * A null mapping from createMap is the only failure reported.
	 */
	public Result addUser(long userId) {
		Result result = Result.SUCCESS;
		OrgPositionUser bean = OrgPositionUserController.createMap(userId, this.positionId);

		if (bean == null) {
			result = new Result(Result.ERROR, "向岗位增加用户失败,岗位ID:" + this.positionId);
		}

		return result;
	}

	/**
	 * Fails early when the user has no mapping here; otherwise decreaseOrderNums receives the
	 * removed mapping's order number before the row is deleted.
	 */
	public Result removeUser(long userId) {
		Result result = Result.SUCCESS;
		OrgPositionUser bean = OrgPositionUserController.getMap(userId, this.positionId);
		if (bean == null) {
			return new Result(Result.ERROR, "该岗位无此用户信息!");
		}

		OrgPositionUserController.decreaseOrderNums(this.positionId, bean.getOrderNum());
		int rowCount = OrgPositionUserController.deleteMap(userId, this.positionId);
		if (rowCount == 0) {
			result = new Result(Result.ERROR, "从岗位删除用户失败,岗位ID:" + this.positionId);
		}

		return result;
	}

	/**
	 * Uses STATE_ALL so users of every state are listed.
	 */
	public long[] getUsers() { return getUsers(SecurityFactory.STATE_ALL); }

	/**
	 * Returns null, not an empty array, when no mapping matches the state.
	 */
	public long[] getUsers(int state) {
		Vector v = OrgPositionUserController.getUsersByPositionId(this.positionId, state);
		if (v != null && v.size() > 0) {
			long[] result = new long[v.size()];
			for(int i = 0;i < v.size(); i++) {
				OrgPositionUser bean = (OrgPositionUser) v.get(i);
				result[i] = bean.getUserId();
			}
			return result;
		}
		return null;
	}

	public int getUsersCount() {
		return getUsersCount(SecurityFactory.STATE_ALL);
	}

	public int getUsersCount(int state) {
		return OrgPositionUserController.getUsersNumByPositionId(this.positionId, state);
	}

	/**
	 * A user counts as present when any mapping row exists for the user and this position.
	 */
	public boolean hasUser(long userId) {
		OrgPositionUser bean = OrgPositionUserController.getMap(userId, this.positionId);
		if (bean != null) {
			return true;
		}

		return false;
	}

	public Result setUserOrder(long userId, int order) {
		Result result = Result.SUCCESS;
		int rowCount = OrgPositionUserController.updateOrder(userId, this.positionId, order);

		if (rowCount == 0) {
			result = new Result(Result.ERROR, "更新岗位用户顺序号失败");
		}

		return result;
	}

	/**
	 * 0 also stands for a missing mapping.
	 */
	public int getUserOrder(long userId) {
		OrgPositionUser bean = OrgPositionUserController.getMap(userId, this.positionId);
		return bean == null ? 0 : bean.getOrderNum();
	}

	/**
	 * Narrows the id to int; equal positions share an id and so share a hash.
	 */
	public int hashCode() {
		return (int)positionId;
	}

	public boolean equals(Object obj) {
		return obj instanceof DefaultPosition && ((DefaultPosition)obj).getPositionId() == positionId;
	}

	public static void main(String[] args) {
	}

}
