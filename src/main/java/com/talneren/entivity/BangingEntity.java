/*
 * Holds a response with a success flag, a message and an entity with a user, a memTime string and
 * a NOT_USER string. The classes only get and set values, and unset fields keep Java defaults.
 */
package com.talneren.entivity;

public class BangingEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public BangingEntity() {
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public EntityBean getEntity() {
		return entity;
	}
	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		/**
		 * Null until set, so callers must check it before reading the id or nickname.
		 */
		private UserBean user;
		/**
		 * Kept as an unparsed string.
		 */
		private String memTime;
		/**
		 * Stored as a plain String through getNOT_USER and setNOT_USER, and nothing here checks
		 * its contents.
		 */
		private String NOT_USER;

		public EntityBean() {
		}

		public UserBean getUser() {
			return user;
		}
		public void setUser(UserBean user) {
			this.user = user;
		}

		public String getMemTime() {
			return memTime;
		}
		public void setMemTime(String memTime) {
			this.memTime = memTime;
		}

		public String getNOT_USER() {
			return NOT_USER;
		}
		public void setNOT_USER(String NOT_USER) {
			this.NOT_USER = NOT_USER;
		}

		/**
		 * The user's id, which is 0 when unset, and nickname.
		 */
		public static class UserBean {
			private int id;
			private String nickname;

			public UserBean() {
			}

			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}

			public String getNickname() {
				return nickname;
			}
			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
		}
	}
}
