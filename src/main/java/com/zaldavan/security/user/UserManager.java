package com.zaldavan.security.user;

import com.zaldavan.framework.model.ListData;
import com.zaldavan.security.result.Result;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *<pre> User Manager
 *</pre>
 */
public interface UserManager {

    /**
     * <pre> Gets Users.
     *
     * @return Iterator Active users.
     * </pre>
     */
    public Iterator getUsers();

    /**
     * <pre> Gets the total count of users.
     *
     * @return int Count of users.
     * </pre>
     */
    public int  getUserCount();

    /**
     * <pre> Gets the deleted users.
     *
     * @return Iterator Deleted users.
     * </pre>
     */
    public Iterator getTrashUser();

    /**
     * <pre>Gets the count of recycle users.
     *
     * @return int Count of deleted users.
     * </pre>
     */
    public int  getTrashUserCount();

    /**
     * <pre> Gets OuterUser.
     *
     * @return Iterator Outer users.
     * </pre>
     */
    public Iterator getOuterUser();

    /**
     * <pre> Gets the count of Outer users.
     *
     * @return int Count of Outer users.
     * </pre>
     */
    public int  getOuterUserCount();

    /**
     * <pre> Gets deleted outer users.
     *
     * @return Iterator Deleted Outer users.
     * </pre>
     */
    public Iterator getTrashOuterUser();


    /**
     * <pre> Gets count of deleted outer users.
     *
     * @return int Count of deleted Outer users.
     * </pre>
     */
    public int getTrashOuterUserCount();

    /**
     * <pre> Gets Inner users.
     *
     * @return Iterator Inner users.
     * </pre>
     */
    public Iterator getInnerUser();

    /**
     * <pre> Gets Count of Inner Users.
     *
     * @return int Count of Inner users..
     * </pre>
     */
    public int getInnerUserCount();

    /**
     * <pre> Gets deleted Inner Users.
     *
     * @return Iterator Deleted Inner users.
     * </pre>
     */
    public Iterator getTrashInnerUser();

    /**
     * <pre>Gets count of deleted Inner users.
     *
     * @return int COunt of Deleted Inner Users.
     * </pre>
     */
    public int getTrashInnerUserCount();

    /**
     * <pre> Get Deleted User.
     *
     * @param id User id.
     * @return User
     * </pre>
     */
    public User getDeletedUser(long id);

    /**
     * <pre> Get Deleted User by User Name.
     *
     * @param username User Name.
     * @return User
     * </pre>
     */
    public User getDeletedUser(String username);

    /**
     * <pre> Mark User version,store a flag.
     *
     * @param user User.
     * @return Result
     * </pre>
     */
    public Result preDeleteUser(User user);

    /**
     * <pre> Undo delete User.
     *
     * @param user User
     * @return Result
     * </pre>
     */
    public Result undeleteUser(User user);

    /**
     * <pre> Delete User.
     *
     * @param u User
     * @return Result
     * </pre>
     */
    public Result deleteUser(User u);

    /**
     * <pre> Get User by id.
     *
     * @param id User id.
     * @return User
     * </pre>
     */
    public User getGlobalUser(long id);

    /**
     * <pre>  Get User by User Name.
     *
     * @param username User Name
     * @return User
     * </pre>
     */
    public User getGlobalUser(String username);

    /**
     * <pre>  Get User by User id.
     *
     * @param id User id
     * @return User
     * </pre>
     */
    public User getUser(long id);

    /**
     * <pre> Get User by User Name.
     *
     * @param username User Name
     * @return User
     * </pre>
     */
    public User getUser(String username);

    /**
     * <pre> Get User By login Name.
     *
     * @param username Login Name.
     * @return User
     * </pre>
     */
    public User getUserIgnoreCase(String username);

    /**
     * <pre> Test Login User.
     *
     * @param username User Name
     * @param password Password.
     * @return Result
     * </pre>
     */
    public Result login(String username, String password);

    /**
     * <pre> Crate user.
     *
     * @param username UserName.
     * @param realName realName of user
     * @param password password
     * @param email    User Email
     * @return Result
     * </pre>
     */
    public Result createUser(String username, String password, String realName, String email) throws SQLException;

    /**
     * <pre> Crate user.
     *
     * @param username UserName.
     * @param realName realName of user
     * @param password password
     * @param email    User Email
     * @param type     User type.
     * @return Result
     * </pre>
     */
    public Result createUser(String username, String password, String realName, String email, int type)
            throws SQLException;

    /**
     * <pre> Creates a user,and assign attributes value of this user when created.
     *
     * @param username   User name
     * @param realName   User real name.
     * @param password   Password
     * @param email      User email
     * @param type       User type
     * @param attrValues Attr values.
     * @return Result
     * </pre>
     */
    public Result createUser(String username, String password, String realName, String email, int type, Hashtable attrValues)
            throws SQLException;

    /**
     * <pre> Find the specified user by keyword,search by realName,then by userName .
     *
     * @param keyword Keyword.
     * @return Iterator All the matched users.
     * </pre>
     */
    public Iterator searchUsers(String keyword);


    /**
     * <pre>Gets the paged user list,the size of list equals with size that has been set,
     * and the total list size stored in attribute:totalSize.
     *
     * @param offset Start position of Page.
     * @param size   The size of the page.
     * @return ListData
     * </pre>
     */
    public ListData getPageUsers(String KeyWord, int offset, int size);
}
