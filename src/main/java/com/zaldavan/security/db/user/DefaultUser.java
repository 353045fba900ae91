/*
 * Holds one user's record in memory, mirroring a BasicUserInfo row, and writes changes back
 * through BasicUserInfoController. Setters for email, real name and password run every validator
 * from ValidatorManager in turn, change the field, and then, while auto-update is on, write the
 * whole record at once. Passwords are kept only in the form produced by the EncryptManager
 * encrypter; a password change re-encrypts the old password and compares it with the stored value.
 * Photos, department links and extended attributes bypass the in-memory record and go straight to
 * their controllers, keyed by userId. The class also acts as a leaf tree node.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.encrypt.Encryptable;
import com.zaldavan.framework.model.TreeNode;
import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.attr.Attr;
import com.zaldavan.security.attr.AttrManager;
import com.zaldavan.security.db.org.dao.OrgDeptUserController;
import com.zaldavan.security.db.user.dao.BasicUserInfo;
import com.zaldavan.security.db.user.dao.BasicUserInfoController;
import com.zaldavan.security.db.user.dao.UserPhotoInfo;
import com.zaldavan.security.db.user.dao.UserPhotoInfoController;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.RulesValidator;
import com.zaldavan.security.user.User;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class DefaultUser
    implements User
{
    private long userId;
    private String userName;
    private String realName;
    private String passWord;
    private int userType;
    private String email;
    private Date createDate;
    private boolean isDeleted;
    /**
     * When true, each validated setter and password change persists immediately through update();
     * when false, changes stay in memory until update() is called.
     */
    private boolean isAutoUpdate = true;
    private Logger log = LoggerManager.getInstance().getLogger();
    /**
     * The manager is resolved once, at class initialisation, from the security factory, so
     * SecurityConfiguration must be usable before this class is first loaded.
     */
    private static AttrManager attrManager = SecurityConfiguration.getSecurityFactory().getAttrManager();
    public DefaultUser()
    {
    }

    public DefaultUser(BasicUserInfo buser)
    {
        realName = buser.getRealName();
        email = buser.getEmail();
        userId = buser.getUserId();
        // This is expected to hold the encrypted value, since loginTest compares it with the
        // encryption of the typed password.
        passWord = buser.getPassWord();
        userName = buser.getUserName();
        userType = buser.getUserType();
        createDate = buser.getCreateDate();
        isDeleted = buser.getIsDeleted();
    }

    /**
     * getUserId
     *
     * @return long
     */
    public long getUserId()
    {
        return userId;
    }

    /**
     * getUserName
     *
     * @return String
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * getRealName
     *
     * @return String - the real name of the user
     */
    public String getRealName()
    {
        return realName;
    }

    /**
     * getPassword
     *
     * @return String - the password of the user
     */
    public String getPassword()
    {
        // Returns the stored encrypted value, never the plain text.
        return passWord;
    }

    /**
     * getEmail
     *
     * @return String - the e-mail of the user
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * getUserType
     *
     * @return int
     */
    public int getUserType()
    {
        return userType;
    }

    /**
     * getCreateDate
     *
     * @return Date
     */
    public Date getCreateDate()
    {
        return createDate;
    }

    /**
     * getUserPhoto
     *
     * @return byte[]
     */
    public byte[] getUserPhoto()
    {
        // The photo table is queried on every call; nothing is cached on the object.
        UserPhotoInfo photo = UserPhotoInfoController.getUserPhoto(this.userId);
        if (photo == null)
        {
            return null;
        }
        return photo.getPhoto();
    }

    /**
     * getIsDeleted
     *
     * @return boolean
     */
    public boolean getIsDeleted()
    {
        return isDeleted;
    }

    /**
     * setIsDeleted
     *
     * @param isDel boolean
     */
    public void setIsDeleted(boolean isDel)
    {
        // Unlike the other setters, this neither validates nor calls update(), so the flag reaches
        // the database only with the next update() or changeUserName.
        this.isDeleted = isDel;
    }

    /**
     * setEmail
     *
     * @param email String
     * @return Result
     */
    public Result setEmail(String email)
    {
        // The field changes only after every registered validator returns SUCCESS.
        Result result = validateEmail(email);
        if (!result.equals(Result.SUCCESS))
        {
            return result;
        }

        this.email = email;
        if (isAutoUpdate)
        {
            return update();
        }

        return Result.SUCCESS;
    }

    /**
     * setUserType
     *
     * @param userType int
     * @return Result
     */
    public Result setUserType(int userType)
    {
        // The type is not validated; any int is accepted and stored.
        this.userType = userType;
        if (isAutoUpdate)
        {
            return update();
        }

        return Result.SUCCESS;
    }

    /**
     * setUserPhoto
     *
     * @param photo byte[]
     * @return Result
     */
    public Result setUserPhoto(byte[] photo)
    {
        Result result = Result.SUCCESS;
        UserPhotoInfo bean;
        bean = UserPhotoInfoController.getUserPhoto(this.userId);
        // A row with an empty byte array is inserted first so that updatePhoto has a row to
        // change.
        if (bean == null)
        {
            bean = UserPhotoInfoController.insert(this.userId, new byte[0]);
            // Even when the insert fails, updatePhoto still runs. The error set here is returned
            // unless updatePhoto also fails, in which case that error replaces it.
            if (bean == null)
            {
                result = new Result(Result.ERROR,
                                      new StringBuffer(
                        "更改用户照片，用户ID：").append(
                        userId).
                        toString());
            }
        }
        // The photo is written at once, regardless of isAutoUpdate.
        int i = UserPhotoInfoController.updatePhoto(this.userId, photo);
        if (i < 0)
        {
            result = new Result(Result.ERROR,
                                    new StringBuffer(
                        "更改用户照片，用户ID：").append(
                        userId).
                        toString());

        }
        return result;
    }

    public boolean hasUserPhoto() {
        boolean has = false;
        // This is true whenever a photo row exists, including one holding only the empty array
        // inserted by setUserPhoto.
        UserPhotoInfo bean = UserPhotoInfoController.getUserPhoto(this.userId);
        if (bean != null) {
            return true;
        }
        return has;
    }
    /**
     * setRealName
     *
     * @param realName String
     * @return Result
     */
    public Result setRealName(String realName)
    {
        Result result = validateRealName(realName);
        if (!result.equals(Result.SUCCESS))
        {
            return result;
        }
        // The new value stays in memory even if the following update() reports USER_NOT_EXIST.
        this.realName = realName;

        if (isAutoUpdate)
        {
            return update();
        }
        return Result.SUCCESS;
    }

    /**
     * changeUserName
     *
     * @param newUserName String
     * @return Result
     */
    public Result changeUserName(String newUserName)
    {
        Result result = validateUserName(newUserName);
        if(result.isError())
        {
            return result;
        }

        // The bean carries every current in-memory field, so any unsaved changes made with
        // auto-update off are written together with the new name.
        BasicUserInfo bean = getBasicUserInfo();
        bean.setUserName(newUserName);

        // The write is immediate and ignores isAutoUpdate. The field is changed only after at
        // least one row was updated, so a failed write leaves the old name in memory.
        int rowCount = BasicUserInfoController.update(bean);
        if(rowCount == 0)
        {
            result =  new Result(Result.DATABASE_ERROR,
                                 new StringBuffer("更改用户注册名，用户ID：").append(userId).toString());
        }
        else
        {
            this.userName = newUserName;
        }

        return result;
    }
    /**
     * changePassword
     *
     * @param oldPassword String
     * @param newPassword String
     * @return Result - Security Result
     */
    public Result changePassword(String oldPassword, String newPassword)
    {
        Result result = Result.SUCCESS;

        // The old password must match before any rule is checked, so a wrong old password returns
        // INCORRECT_PASSWORD even when the new one would also fail validation.
        result = loginTest(oldPassword);
        if(result.isError())
        {
            return result;
        }

        // The validators receive the current user name, so a rule comparing name and password
        // applies to this user's name.
        result = validatePassword(newPassword);
        if (result.isError())
        {
            return result;
        }

        setPassword(newPassword);
        if (isAutoUpdate)
        {
            return update();
        }
        return Result.SUCCESS;
    }

    /**
     * resetPassword
     *
     * @param newPassword String
     * @return Result
     */
    public Result resetPassword(String newPassword)
    {
        Result result = Result.SUCCESS;

        // Unlike changePassword, there is no check of the old password here; only the rules apply.
        result = validatePassword(newPassword);
        if (result.isError())
        {
            return result;
        }

        setPassword(newPassword);
        if (isAutoUpdate)
        {
            return update();
        }
        return Result.SUCCESS;
    }

    /**
     * update
     *
     * @return Result
     */
    public Result update()
    {
        Result result = Result.SUCCESS;
        // The bean is rebuilt from the fields each time, and every field except createDate is
        // copied; the whole row is written, not just the changed field.
        BasicUserInfo bean = getBasicUserInfo();

        log.debug(new StringBuffer("Update basic user info: [")
                  .append(bean.getUserName()).append("]")
                  .toString());
        int rowCount = BasicUserInfoController.update(bean);
        // Zero updated rows is taken to mean that no row has this userId.
        if(rowCount == 0)
        {
            result =  new Result(Result.USER_NOT_EXIST,
                                 new StringBuffer("用户ID：").append(userId).toString());
        }
        return result;
    }

    /**
     * setAutoUpdate
     *
     * @param autoUpdate boolean
     */

    public void setAutoUpdate(boolean autoUpdate)
    {
        this.isAutoUpdate = autoUpdate;
    }

    /**
     * getAttrNames
     *
     * @return String[]
     */
    @Override
    public String[] getAttrNames() {
        String tableName = "USER_EXTEND_INFO";
        // Attribute names come from the fixed extended-information table rather than from anything
        // stored on this user.
        return attrManager.getAttrNames(tableName);
    }

    /**
     * addAttrValue
     *
     * @param name String
     * @param value Object
     */
    @Override
    public Result addAttrValue(String name, Object value) throws SQLException {
        // This and the other attribute methods that follow delegate to the shared AttrManager with
        // this user's id, and let its SQLException propagate to the caller.
        return attrManager.addAttrValue(userId, name, value);
    }

    /**
     * addAttrValue
     *
     * @param attr Attr
     * @param value Object
     */
    @Override
    public Result addAttrValue(Attr attr, Object value) throws SQLException{
        return attrManager.addAttrValue(userId, attr, value);
    }

    /**
     * addAttrValues
     *
     * @param attrValues Hashtable
     */
    @Override
    public Result addAttrValues(Hashtable attrValues) throws SQLException {
        return attrManager.addAttrValues(userId, attrValues);
    }

    /**
     * setAttrValue
     *
     * @param name String
     * @param value Object
     */
    @Override
    public Result setAttrValue(String name, Object value) throws SQLException {
        return attrManager.setAttrValue(userId, name, value);
    }

    /**
     * setAttrValue
     *
     * @param attr Attr
     * @param value Object
     */
    @Override
    public Result setAttrValue(Attr attr, Object value) throws SQLException{
        return attrManager.setAttrValue(userId, attr, value);
    }

    /**
     * setAttrValues
     *
     * @param attrValues Hashtable
     */
    @Override
    public Result setAttrValues(Hashtable attrValues) throws SQLException{
        return attrManager.setAttrValues(userId, attrValues);
    }

    /**
     * getAttrValue
     *
     * @param name String
     */
    @Override
    public Object getAttrValue(String name) throws SQLException{
        return attrManager.getAttrValue(userId, name);
    }

    /**
     * getAttrValue
     *
     * @param attr Attr
     */
    @Override
    public Object getAttrValue(Attr attr) throws SQLException{
        return attrManager.getAttrValue(userId, attr);
    }

    /**
     * getAttrValues
     *
     * @param attrNames String[]
     */
    @Override
    public Hashtable getAttrValues(String[] attrNames) throws SQLException{
        return attrManager.getAttrValues(userId, attrNames);
    }

    /**
     * getAttrNameValues
     *
     * @param attrNames String[]
     */
    @Override
    public Hashtable getAttrNameValues(String[] attrNames) throws SQLException{
        return attrManager.getAttrNameValues(userId, attrNames);
    }

    /**
     * removeAttrValue
     *
     * @param name String
     */
    @Override
    public Result removeAttrValue(String name) throws SQLException{
        return attrManager.removeAttrValue(userId, name);
    }

    /**
     * removeAttrValue
     *
     * @param attr Attr
     */
    @Override
    public Result removeAttrValue(Attr attr) throws SQLException{
        return attrManager.removeAttrValue(userId, attr);
    }

    /**
     * removeAttrValues
     *
     * @param name String
     */
    @Override
    public Result removeAttrValues(String name) throws SQLException{
        return attrManager.removeAttrValues(userId, name);
    }

    /**
     * removeAttrValues
     *
     * @param attr Attr
     */
    @Override
    public Result removeAttrValues(Attr attr) throws SQLException{
        return attrManager.removeAttrValues(userId, attr);
    }

    public boolean equals(Object obj)
    {
        // Any User implementation with the same id counts as equal, whatever its other fields
        // hold.
        if (obj == null || !(obj instanceof User))
        {
            return false;
        }
        if (getUserId() == ((User)obj).getUserId())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // The long id is truncated to its low 32 bits, so ids 1 and 4294967297 share hash 1. Equal
        // ids always give equal hashes, which keeps this consistent with equals.
        return (int)getUserId();
    }

    private BasicUserInfo getBasicUserInfo()
    {
        BasicUserInfo bean = new BasicUserInfo();
        bean.setUserId(userId);
        bean.setUserName(userName);
        bean.setEmail(email);
        bean.setRealName(realName);
        bean.setPassWord(passWord);
        bean.setUserType(userType);
        bean.setIsDeleted(isDeleted);
        return bean;
    }

    private void setPassword(String password)
    {
        Encryptable enc = getEncrypter();
        // The password is stored only in encrypted form; the plain text is not kept.
        passWord = enc.encrypt(password);
    }

    private Result loginTest(String password)
    {
        Encryptable enc = getEncrypter();
        // Encrypting the candidate and comparing it with the stored value relies on the encrypter
        // giving the same output for the same input.
        if(!enc.encrypt(password).equals(getPassword()))
        {
            return Result.INCORRECT_PASSWORD;
        }
        return Result.SUCCESS;
    }

    private Result validatePassword(String password)
    {
        Result result = Result.SUCCESS;

        // The validators run in the order the manager yields them, and the first non-SUCCESS
        // result stops the loop and is returned. With no validators registered, the result is
        // SUCCESS.
        Iterator iter = ValidatorManager.getInstance().getValidators();
        while(iter.hasNext())
        {
            RulesValidator validator = (RulesValidator)iter.next();

            result = validator.validatePassword(userName, password);
            if (!result.equals(Result.SUCCESS))
            {
                break;
            }
        }
        return result;
    }

    private Encryptable getEncrypter()
    {
        Encryptable enc = null;
        try
        {
            enc = EncryptManager.getInstance().getEncrypter();
        }
        catch(EncrypterNotFoundException e)
        {
            LoggerManager.getInstance().getLogger().error(e);
        }
        return enc;
    }

    private Result validateRealName(String realName)
    {
        Result result = Result.SUCCESS;

        Iterator iter = ValidatorManager.getInstance().getValidators();
        while (iter.hasNext())
        {
            RulesValidator validator = (RulesValidator) iter.next();
            result = validator.validateRealName(realName);
            if (!result.equals(Result.SUCCESS))
            {
                break;
            }
        }
        return result;
    }

    private Result validateEmail(String email)
    {
        Result result = Result.SUCCESS;

        Iterator iter = ValidatorManager.getInstance().getValidators();
        while (iter.hasNext())
        {
            RulesValidator validator = (RulesValidator) iter.next();
            result = validator.validateEmail(email);
            if (!result.equals(Result.SUCCESS))
            {
                break;
            }
        }
        return result;
    }

    private Result validateUserName(String userName)
    {
    	
        Result result = Result.SUCCESS;

    	//判断被更新名字是否存在
        BasicUserInfo bean = BasicUserInfoController.selectByGlobalName(userName);
        if (bean != null) {
            return Result.USER_IS_EXIST;
        }

        Iterator iter = ValidatorManager.getInstance().getValidators();
        while (iter.hasNext())
        {
            RulesValidator validator = (RulesValidator) iter.next();
            result = validator.validateUserName(userName);
            if (!result.equals(Result.SUCCESS))
            {
                break;
            }
        }
        return result;
    }

    /**
     * deleteUserDepts
     *
     * @return Result
     */
    public Result deleteUserDepts()
	{
        int i = OrgDeptUserController.deleteUserDepts(userId);
        // Zero deleted rows still counts as success; only a negative count from the controller is
        // treated as failure.
        if(i>=0){
            return new Result(Result.SUCCESS, "删除用户对应部门关系成功!");
        }else{
            return new Result(Result.ERROR, "删除用户对应部门关系失败!");
        }
    }

    public static void main(String[] args)
    {
    }

    /**
     * getChildId
     *
     * @return Object
     */
    public Object getChildId(){
        // The id is boxed so it can serve as the tree node's identifier.
        return new Long(getUserId());

    }

    /**
     * getChildName
     *
     * @return String
     */
    public String getChildName(){
        // The tree label is the real name, not the login name.
        return getRealName();
    }

    /**
     * getChildAt
     *
     * @param index int
     * @return TreeNode
     */
    public TreeNode getChildAt(int index){
        // A user has no children, so every index gives null, matching getChildCount of 0 and
        // isLeaf true.
        return null;
    }

    /**
     * getChildCount
     *
     * @return int
     */
    public int getChildCount(){
        return 0;
    }

    /**
     * isLeaf
     *
     * @return boolean
     */
    public boolean isLeaf(){
        return true;
    }

}
