/*
 * Turns a password into an uppercase hexadecimal MD5 digest for comparison with stored values;
 * decrypt returns the string unchanged and the byte-array methods return null.
 */
package com.zaldavan.security.db.user;

import com.zaldavan.encrypt.Encryptable;
import com.zaldavan.encrypt.NotDecryptAlgorithmException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncrypter  implements Encryptable {

	public String getAlgoName() {
		return "MD5";
	}

	public void setCipherText(String cipherText) {
		
	}

	public String encrypt(String s) {
		// Input starting with {MD5} is taken as already hashed: the prefix is removed and the rest
		// returned as is, so {MD5}ABC gives ABC.
		if (s.startsWith("{MD5}")){//如果密码使用MD5加密
			return s.substring("{MD5}".length());
		}else{
			s = encryptPassword(s);	
		}
				
		
		return s;
	}

	public String decrypt(String s) throws NotDecryptAlgorithmException {
		return s;
	}

	public byte[] encrypt(byte[] array) {
		return null;
	}

	public byte[] decrypt(byte[] array) throws NotDecryptAlgorithmException {
		return null;
	}	
	
	 
	 public static String encryptPassword(String pwd)
	  {
		  
	    // Surrounding spaces are dropped before hashing, and the bytes come from the platform
	    // default charset.
	    pwd=pwd.trim();

	    String Digest="";
	    int	v;
	    byte[]	mess,hash;
	    MessageDigest	currentAlgorithm;
	    try
	      {
	    	currentAlgorithm=MessageDigest.getInstance("md5");
	    	currentAlgorithm.reset();
	    	mess=pwd.getBytes();
	    	hash=currentAlgorithm.digest(mess);
	    	for (int i=0; i<hash.length; i++)
	      	{
	      	  v=hash[i];
	    	  // Java bytes are signed, so -1 becomes 255 and prints as FF; values below 16 get a
	    	  // leading zero, so 10 gives 0A, each byte yields two digits and the digest has 32.
	    	  if	(v< 0)	v=256+v;
	    	  if	(v< 16)	Digest=Digest+"0";
	    	  Digest=Digest+Integer.toString(v,16).toUpperCase();
	      	}
	        return Digest;
	      }catch(NoSuchAlgorithmException e)
	      {
	        // If MD5 is unavailable the empty string is returned.
	        System.out.println("MD5算法没有装载！");
	        e.printStackTrace();
	      }
		  return 	Digest;
	    }
	 
	 public static void main(String[] args) {
		String s="{MD5}123445677";
		System.out.println(s.substring("{MD5}".length()));		
	}

}
