package com.zaldavan.security.user;

import com.zaldavan.security.result.Result;

/**
 * Each check returns its outcome as a Result and declares no checked exception, so callers must
 * read the returned value. validatePassword takes the user name first and the password second;
 * keep that order when calling it.
 */
public interface RulesValidator {

    /**
     *<pre> Validate User Name .
     *
     * @param userName User Name
     * @return Validate Result.
     *</pre>
     */
    public Result validateUserName(String userName);

    /**
     *<pre> Validate RealName.
     *
     * @param realName Real Name
     * @return Validate Result.
     *</pre>
     */
    public Result validateRealName(String realName);

    /**
     *<pre>Validate User Password.
     *
     * @param password password
     * @param username user name
     * @return validate result.
     *</pre>
     */
    public Result validatePassword(String username, String password);

    /**
     *<pre> Validate Group name.
     *
     * @param groupName Group name.
     * @param networkId Group network Id.
     * @return validate result.
     *</pre>
     */
    public Result validateGroupname(String groupName, String networkId);

    /**
     *<pre> Validate email.
     *
     * @param email email address.
     * @return validate result.
     *</pre>
     */
    public Result validateEmail(String email);

    /**
     *<pre> Validate User.
     *
     * @param user User
     * @return Result.
     *</pre>
     */
    public Result validateUser(User user);
}
