package com.zaldavan.security.user;

import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.result.Result;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

/**
 *<pre> User.
 *</pre>
 */
public interface User extends TreeNode {

    /**
     * These are the only two user types that getUserType and setUserType name. setUserType takes a
     * plain int, so nothing at compile time stops other numbers being passed, and zero is neither
     * type. Constant fields of an interface are compiled into every class that reads them, so
     * changing either value means recompiling all callers.
     */
    public static final int INNER_USER = 1;
    /**
     * UserManager gives outer users their own lists and counts, separate from the inner ones. Each
     * has a matching view of deleted users.
     */
    public static final int OUTER_USER = 2;

    /**
     *<pre> Get database primary key.
     *
     * @return long the primary key value.
     *</pre>
     */
    public abstract long getUserId();

    /**
     *<pre> Get user name
     *
     * @return String
     *</pre>
     */
    public abstract String getUserName();

    /**
     *<pre> Get user's real identity name
     *
     * @return String user's real identity name
     *</pre>
     */
    public abstract String getRealName();

    /**
     *<pre> Return user's password..
     *
     * @return String
     *</pre>
     */
    public abstract String getPassword();

    /**
     *<pre> Return user's email.
     *
     * @return String
     *</pre>
     */
    public abstract String getEmail();

    /**
     *<pre> Return the type of user.
     *
     * @return int User.INNER_USER or User.OUTER_USER
     *</pre>
     */
    public abstract int getUserType();

    /**
     *<pre> Return user's creation date.
     *
     * @return Date
     *</pre>
     */
    public abstract Date getCreateDate();

    /**
     *<pre>Return the status of user.
     *
     * @return boolean  <code>true</code>This user has already been deleted,<code>false</code>This user has not been deleted.
     *</pre>
     */
    public abstract boolean getIsDeleted();

    /**
     *<pre>Set the status of user.
     *
     * @param isDeleted  <code>true</code>This user has already been deleted,<code>false</code>This user has not been deleted.
     *</pre>
     */
    public abstract void setIsDeleted(boolean isDeleted);

    /**
     *<pre>Get user's photo.
     *
     * @return byte[]  user's photo value.
     *</pre>
     */
    public byte[] getUserPhoto();

    /**
     *<pre> Set user's email.
     *
     * @param email email address.
     *</pre>
     */
    public Result setEmail(String email);

    /**
     *<pre> Set type of user.
     *
     * @param userType type of user.User.INNER_USER or User.OUTER_USER
     *</pre>
     */
    public Result setUserType(int userType);

    /**
     *<pre>Set user's photo.
     *
     * @param photo  user's photo value.
     *</pre>
     */
    public Result setUserPhoto(byte[] photo);


    /**
     *<pre> Return <code>true</code>,if the user has uploaded his photo.
     *</pre>
     */
    public boolean hasUserPhoto();

    /**
     *<pre> Set real name.
     *
     * @param realName Real name
     * @return Result
     *</pre>
     */
    public Result setRealName(String realName);

    /**
     *<pre> Change login name.
     *
     * @param newUserName new user Name.
     * @return Result.
     *</pre>
     */
    public Result changeUserName(String newUserName);

    /**
     *<pre> Change user password.
     *
     * @param oldPassword old password.
     * @param newPassword new password.
     * @return Result.
     *</pre>
     */
    public Result changePassword(String oldPassword, String newPassword);

    /**
     *<pre> Reset password.
     *
     * @param password password for reset.
     * @return Result.
     *</pre>
     */
    public Result resetPassword(String password);

    /**
     *<pre> Update User Data.
     *
     * @return Result.
     *</pre>
     */
    public Result update();

    /**
     *<pre>Set the mode to automatically update data.
     *
     * @param flag True,if need to modify the database synchronously.
     *</pre>
     */
    public void setAutoUpdate(boolean flag);


//--------------------------------Extend Attributes--------------------------------------

    /**
     * <pre> Obtains the names of all the attributes.
     *
      * @return String[] name array of attributes.
     * </pre>
     */
    public String[] getAttrNames();

    /**
     * <pre> Adds the User Attribute value.
     *
     * @param attrName  Attribute Name
     * @param attrValue Attribute value
     * @return Result
     * </pre>
     */
    public Result addAttrValue(String attrName, Object attrValue) throws SQLException;

    /**
     * <pre> Adds the User Attribute value.
     *
     * @param attr      Attribute
     * @param attrValue Attribute value
     * @return Result
     * </pre>
     */
    public Result addAttrValue(Attr attr, Object attrValue) throws SQLException;

    /**
     * <pre> Adds Attribute Values to user.
     *
     * @param attrValues Attribute Values
     * @return Result
     * </pre>
     */
    public Result addAttrValues(Hashtable attrValues) throws SQLException;

    /**
     * <pre> Set the User Attribute value.
     *
     * @param attrName  Attribute Name
     * @param attrValue Attribute value
     * @return Result
     * </pre>
     */
    public Result setAttrValue(String attrName, Object attrValue) throws SQLException;

    /**
     * <pre> Set the User Attribute value.
     *
     * @param attr      Attribute
     * @param attrValue Attribute value
     * @return Result
     * </pre>
     */
    public Result setAttrValue(Attr attr, Object attrValue) throws SQLException;

    /**
     * <pre> Set Attribute Values to user.
     *
     * @param attrValues Attribute Values
     * @return Result
     * </pre>
     */
    public Result setAttrValues(Hashtable attrValues) throws SQLException;

    /**
     * <pre> Gets Attribute value of the user by attribute name.
     *
     * @param attrName Attribute name
     * @return Object  Attribute Value
     * </pre>
     */
    public Object getAttrValue(String attrName) throws SQLException;

    /**
     * <pre> Gets Attribute value of the user by attribute.
     *
     * @param attr Attribute
     * @return Object  Attribute Value
     * </pre>
     */
    public Object getAttrValue(Attr attr) throws SQLException;

    /**
     * <pre> Gets All the Attribute values of this user by attribute name array.
     *
     * @return Hashtable The key of Hashtable is attribute name,the value of Hashtable is attribute value
     * </pre>
     */
    public Hashtable getAttrValues(String[] attrNames) throws SQLException;

    /**
     * <pre> Gets All the name and its value of Attrs by attribute name array.
     *
     * @param attrNames Attributes Name Array
     * @return Hashtable The key of Hashtable is attribute name,the value of Hashtable is attribute value
     * </pre>
     */
    public Hashtable getAttrNameValues(String[] attrNames) throws SQLException;

    /**
     * <pre> Removes the attribute value.
     *
     * @param attrName Attribute name
     * @return Result
     * </pre>
     */
    public Result removeAttrValue(String attrName) throws SQLException;

    /**
     * <pre> Removes the attribute value.
     *
     * @param attr attribute
     * @return Result
     * </pre>
     */
    public Result removeAttrValue(Attr attr) throws SQLException;

    /**
     * <pre> Removes the attribute values.
     *
     * @param attrName Attribute name
     * @return Result
     * </pre>
     */
    public Result removeAttrValues(String attrName) throws SQLException;

    /**
     * <pre> Removes the attribute values.
     *
     * @param attr Attribute
     * @return Result
     * </pre>
     */
    public Result removeAttrValues(Attr attr) throws SQLException;

    /**
     * <pre> Compare the two objects.
     *
     * @param obj Object that need to be compared with current user.
     * @return boolean True,if the two objects be the same.
     * </pre>
     */
    public boolean equals(Object obj);

    /**
     * <pre> This currently returns the hash code of the element,
     * so that elements can be properly indexed in dictionaries, etc.
     *
     * @return int Hash code.
     * </pre>
     */
    public int hashCode();

    /**
     * This method is used to delete departments related to the user.
     *
     * @return Result Result object.
     */
    public Result deleteUserDepts();
}
