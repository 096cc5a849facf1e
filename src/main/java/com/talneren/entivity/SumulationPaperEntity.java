/*
 * Models a paper response as a chain of static nested beans. It holds success and entity, then the
 * paper's name and a list of paper middles; each middle holds a list of questions, and each
 * question holds a list of options. A question's options are reached through
 * getEntity().getPaperMiddleList().get(i).getQstMiddleList().get(j).getOptionList(), and every
 * level is null until set. All members are plain getters and setters, so no level checks or counts
 * the one below it.
 */
package com.talneren.entivity;

import java.util.List;

public class SumulationPaperEntity {
	private boolean success;
	private EntityBean entity;

	public SumulationPaperEntity() {
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EntityBean getEntity() {
		return entity;
	}
	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	/**
	 * Static nested, so instances exist without an outer SumulationPaperEntity; the same holds for
	 * each bean nested inside it.
	 */
	public static class EntityBean {
		private PaperBean paper;
		private List<PaperMiddleListBean> paperMiddleList;

		public EntityBean() {
		}

		public PaperBean getPaper() {
			return paper;
		}
		public void setPaper(PaperBean paper) {
			this.paper = paper;
		}

		public List<PaperMiddleListBean> getPaperMiddleList() {
			return paperMiddleList;
		}
		public void setPaperMiddleList(List<PaperMiddleListBean> paperMiddleList) {
			this.paperMiddleList = paperMiddleList;
		}

		public static class PaperBean {
			private String name;

			public PaperBean() {
			}

			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
		}

		/**
		 * One paper middle groups a list of questions and has no other field besides that list.
		 */
		public static class PaperMiddleListBean {
			private List<QstMiddleListBean> qstMiddleList;

			public PaperMiddleListBean() {
			}

			public List<QstMiddleListBean> getQstMiddleList() {
				return qstMiddleList;
			}
			public void setQstMiddleList(List<QstMiddleListBean> qstMiddleList) {
				this.qstMiddleList = qstMiddleList;
			}

			public static class QstMiddleListBean {
				/**
				 * The question id is an int here, while QstMiddleEntity keeps its id as a String
				 * and parses it in getQstId, so copying between them needs String.valueOf or that
				 * parse.
				 */
				private int id;
				private int qstType;
				private String qstContent;
				private String isAsr;
				private String userAnswer;
				private String qstAnalyze;
				private int status;
				private List<OptionListBean> optionList;

				public QstMiddleListBean() {
				}

				public int getId() {
					return id;
				}
				public void setId(int id) {
					this.id = id;
				}

				public int getQstType() {
					return qstType;
				}
				public void setQstType(int qstType) {
					this.qstType = qstType;
				}

				public String getQstContent() {
					return qstContent;
				}
				public void setQstContent(String qstContent) {
					this.qstContent = qstContent;
				}

				public String getIsAsr() {
					return isAsr;
				}
				public void setIsAsr(String isAsr) {
					this.isAsr = isAsr;
				}

				public String getUserAnswer() {
					return userAnswer;
				}
				public void setUserAnswer(String userAnswer) {
					this.userAnswer = userAnswer;
				}

				public String getQstAnalyze() {
					return qstAnalyze;
				}
				public void setQstAnalyze(String qstAnalyze) {
					this.qstAnalyze = qstAnalyze;
				}

				public int getStatus() {
					return status;
				}
				public void setStatus(int status) {
					this.status = status;
				}

				public List<OptionListBean> getOptionList() {
					return optionList;
				}
				public void setOptionList(List<OptionListBean> optionList) {
					this.optionList = optionList;
				}

				/**
				 * Has the same three fields as OptionsEntity but is a separate type that does not
				 * implement Serializable, so its objects cannot go into an OptionsEntity list
				 * without copying each field.
				 */
				public static class OptionListBean {
					private String optContent;
					private String optOrder;
					private int qstType;

					public OptionListBean() {
					}

					public String getOptContent() {
						return optContent;
					}
					public void setOptContent(String optContent) {
						this.optContent = optContent;
					}

					public String getOptOrder() {
						return optOrder;
					}
					public void setOptOrder(String optOrder) {
						this.optOrder = optOrder;
					}

					public int getQstType() {
						return qstType;
					}
					public void setQstType(int qstType) {
						this.qstType = qstType;
					}
				}
			}
		}
	}
}
