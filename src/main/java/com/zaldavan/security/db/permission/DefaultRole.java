/*
 * A role with no extension behaviour, built through AbstractRole from nothing, an id or a
 * PermRoleInfo record. It reports that it is not an extend role and matches no user as an
 * extend-role user. Its extend-user iterator is empty, it ignores any context, and it returns null
 * for core roles and for the actor class description.
 */
package com.zaldavan.security.db.permission;

import com.zaldavan.security.db.permission.dao.PermRoleInfo;
import com.zaldavan.security.permission.Role;
import com.zaldavan.security.user.User;

import java.util.Iterator;
import java.util.Map;

public class DefaultRole extends AbstractRole
{

	public DefaultRole() {
		
	}
	
	public DefaultRole( long id ) {
		super(id);
		
	}
	
	public DefaultRole( PermRoleInfo bean ) {
		super(bean);
		
	}
	
	public boolean isExtendRole()
	{
		return false;
	}
	
	public boolean isExtendRoleUser( User user )
	{
		return false;
	}
	
	public Iterator getExtendUsers() 
	{
		// The iterator is empty from the start; next returns null instead of throwing, and remove
		// does nothing.
		return new Iterator() {
			/**
			 * @see java.util.Iterator#hasNext()
			 */
			public boolean hasNext()
			{
				return false;
			}

			/**
			 * @see java.util.Iterator#next()
			 */
			public Object next()
			{
				return null;
			}

			/**
			 * @see java.util.Iterator#remove()
			 */
			public void remove()
			{
				
			}
		};
	}
	
	public void setContext(Map context)
	{
		
	}

	/**
	 * @see AbstractRole#getCoreRoles()
	 */
	public Role[] getCoreRoles()
	{
		return null;
	}
	
	public String getActorClassDesc(){
		return null;
	}	
	

	public static void main(String[] args)
	{
		
	}

}
