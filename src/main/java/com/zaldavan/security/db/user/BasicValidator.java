/*
 * Checks user names, passwords, real names, group names and e-mail addresses against rules read
 * from the ConfigManager singleton. Each check answers with a Result that is Result.SUCCESS or
 * carries an error code and a message. The public validate methods first reject blank input, then
 * hand off to checkName or checkPassword. Those test length before content, so a length error is
 * reported ahead of any other. Limits and switches are fetched from ConfigManager on every call,
 * so configuration changes take effect on the next check.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.security.ConfigManager;
import com.zaldavan.security.result.Result;
import com.zaldavan.security.user.RulesValidator;
import com.zaldavan.security.user.User;
import com.zaldavan.util.StringHelper;

public class BasicValidator
    implements RulesValidator
{
    public BasicValidator()
    {
    }

    /**
     * isValidUserName
     *
     * @param key String
     * @return boolean
     */
    public boolean isValidUserName(String key)
    {
        // When Chinese user names are enabled in configuration, every name passes here, so only
        // the length check in checkName still applies.
        if(ConfigManager.getInstance().isChineseUserName())
        {
            return true;
        }

        String charString = new String("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        String validString = new String("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-@_");
        char ch;
        // The first character may only be a digit or an ASCII letter, while later ones may also be
        // '-', '@' or '_'; for example "a_b" passes and "_ab" fails. charAt(0) requires a
        // non-empty key, which validateUserName ensures by rejecting blank names first.
        ch = key.charAt(0);
        if (charString.indexOf(ch) == -1)
        {
            return false;
        }
        for (int i = 1; i < key.length(); i++)
        {
            ch = key.charAt(i);
            if (validString.indexOf(ch) == -1)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * checkPwdLength
     *
     * @param password String
     * @return Result
     */
    private Result checkPwdLength(String password)
    {
        int minLength = ConfigManager.getInstance().getPwdMinLength();
        int maxLength = ConfigManager.getInstance().getPwdMaxLength();
        // Both bounds are inclusive: with a minimum of 6 and a maximum of 16, lengths 6 and 16
        // pass, while 5 and 17 return PWD_LENGTH_INVALID with a message quoting both limits.
        if (password.length() < minLength || password.length() > maxLength)
        {
            return new Result(Result.PWD_LENGTH_INVALID,
                              new StringBuffer("正确密码长度为：")
                              .append("最少").append(minLength).append("个字符，最多")
                              .append(maxLength).append("个字符。")
                              .toString());
        }
        return Result.SUCCESS;
    }

    /**
     * checkUserNameLength
     *
     * @param userName String
     * @return Result
     */
    private Result checkUserNameLength(String userName)
    {
        int minLength = ConfigManager.getInstance().getNameMinLength();
        int maxLength = ConfigManager.getInstance().getNameMaxLength();

        // These are the same inclusive bounds as the password check, using the configured name
        // limits. length() counts UTF-16 chars, so a common Chinese character counts as one.
        if (userName.length() < minLength || userName.length() > maxLength)
        {
            return new Result(Result.INVALID_USERNAME_LENGTH,
                              new StringBuffer("正确用户名长度为：")
                              .append("最少").append(minLength)
                              .append("个字符，最多").append(maxLength)
                              .append("个字符。")
                              .toString()
                );
        }
        return Result.SUCCESS;
    }

    /**
     * checkName
     *
     * @param userName String
     * @return Result
     */
    public Result checkName(String userName)
    {
        Result result;
        // Length is checked before characters, so an over-long name with bad characters reports
        // only the length error.
        if (!(result = checkUserNameLength(userName)).equals(Result.SUCCESS))
        {
            return result;
        }
        if (!isValidUserName(userName))
        {
            return new Result(Result.INVALID_USER_NAME, "正确的用户名以字符开头，是字母、数字、下划线的组合");
        }

        return Result.SUCCESS;
    }

    /**
     * checkPassword
     *
     * @param userName String
     * @param pwd String
     * @return Result
     */
    public Result checkPassword(String userName, String pwd)
    {
        Result result;
        if (!(result = checkPwdLength(pwd)).equals(Result.SUCCESS))
        {
            return result;
        }

        // The comparison is exact and case-sensitive, so with the switch on, the name "Bob" with
        // the password "bob" is still accepted.
        if(ConfigManager.getInstance().needNameDifPwd())
        {
            if(pwd.equals(userName))
            {
                return Result.PASSWORD_IS_USERNAME;
            }
        }

        return Result.SUCCESS;
    }

    /**
     * validateUserName
     *
     * @param userName String
     * @return Result
     */
    public Result validateUserName(String userName)
    {
        // Blank or whitespace-only names stop here, which keeps isValidUserName from ever
        // receiving an empty string on this path.
        if (StringHelper.isTrimEmpty(userName))
        {
            return new Result(Result.INVALID_USER_NAME, "用户名为空。");
        }
        else
        {
          return checkName(userName);
        }
    }

    /**
     * validateRealName
     *
     * @param realName String
     * @return Result
     */
    public Result validateRealName(String realName)
    {
        if (StringHelper.isTrimEmpty(realName))
        {
            return new Result(Result.INVALID_REAL_NAME, "中文名为空。");
        }
        return Result.SUCCESS;
    }

    /**
     * validatePassword
     *
     * @param userName String
     * @param password String
     * @return Result
     */
    public Result validatePassword(String userName, String password)
    {
        // The user name is only checked for blankness here, not against the character or length
        // rules.
        if (StringHelper.isTrimEmpty(userName))
        {
            return new Result(Result.INVALID_USER_NAME, "用户名为空。");
        }
        if (StringHelper.isTrimEmpty(password))
        {
            return new Result(Result.INVALID_PASSWORD, "密码为空。");
        }

        return checkPassword(userName, password);
    }

    /**
     * validateGroupname
     *
     * @param spaceName String
     * @param groupName String
     * @return Result
     */
    public Result validateGroupname(String spaceName, String groupName){
        // Unlike the other validators, this uses isEmpty rather than isTrimEmpty.
        if (StringHelper.isEmpty(spaceName)) {
            return new Result(Result.INVALID_GROUP_NAME, "空间名不能为空");
        }
        if (StringHelper.isEmpty(groupName)) {
            return new Result(Result.INVALID_GROUP_NAME, "分组名不能为空");
        }
        return Result.SUCCESS;
    }

    /**
     * validateEmail
     *
     * @param email String
     * @return Result
     */
    public Result validateEmail(String email){
        if(StringHelper.isTrimEmpty(email)){
            return Result.INVALID_EMAIL;
        }
        // Surrounding whitespace is removed only for matching and for the error message; the
        // caller's string is unchanged.
        email = email.trim();
        boolean b = email.matches("[a-zA-Z0-9_.]++@[a-zA-Z0-9_-]++(\\.[a-zA-Z0-9_-]++)++");
        if(b) return Result.SUCCESS;
        else
        return new Result(Result.INVALID_EMAIL,  new StringBuffer("Email: ").append(email).toString());
    }

    /**
     * validateUser
     *
     * @param user User
     * @return Result
     */
    public Result validateUser(User user)
    {
        return Result.SUCCESS;
    }

    /**
     * main
     *
     * @param args String[]
     */
    public static void main(String[] args)
    {
        // The sample string is accepted by the pattern, since dots and underscores are allowed in
        // the local part, and '_' and '-' are allowed in the labels.
        System.out.println(new StringBuffer("Result:").append(new BasicValidator().validateEmail(".a.@_-_.__")).toString());
    }
}
