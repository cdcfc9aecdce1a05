package com.zalvenix.i9211tmci.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 一个FwInfo，包含有多个FileUrlInfo，FileUrlInfo映射了该model的固件的下载地址，便于分批次下载
 */
public class FwInfo {

	private Long id;
	private String model;
	private String dvr_ver;
	/**
	 * No fw_info column exists for this field, so it is never saved and reads back as 0. Set it
	 * after loading.
	 */
	private long totalLenth;
	/**
	 * Not a column either. It is filled from url_info on the first getFileUrlInfos call, and null
	 * means not loaded yet.
	 */
	private List<FileUrlInfo> fileUrlInfos;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient FwInfoDao myDao;

	public FwInfo(Long id, String model, String dvr_ver) {
		this.id = id;
		this.model = model;
		this.dvr_ver = dvr_ver;
	}

	public FwInfo() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDvr_ver() {
		return this.dvr_ver;
	}

	public void setDvr_ver(String dvr_ver) {
		this.dvr_ver = dvr_ver;
	}

	public long getTotalLenth() {
		return totalLenth;
	}

	public void setTotalLenth(long totalLenth) {
		this.totalLenth = totalLenth;
	}

	public void setFileUrlInfos(List<FileUrlInfo> fileUrlInfos) {
		this.fileUrlInfos = fileUrlInfos;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	public List<FileUrlInfo> getFileUrlInfos() {
		if (fileUrlInfos == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				// Only __setDaoSession sets the session, and FwInfoDao.attachEntity calls it. An
				// entity made with new has none and throws here.
				throw new DaoException("Entity is detached from DAO context");
			}

			FileUrlInfoDao targetDao = daoSession.getFileUrlInfoDao();
			// The query runs outside the lock. If two threads race, the first list stored wins and
			// the other result is dropped.
			List<FileUrlInfo> fileUrlInfosNew = targetDao._queryFwInfo_FileUrlInfos(this.id);
			synchronized (this) {
				if (fileUrlInfos == null) {
					fileUrlInfos = fileUrlInfosNew;
				}
			}
		}
		return fileUrlInfos;
	}
	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetFileUrlInfos() {
		fileUrlInfos = null;
	}

	
	 /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update throw afterwards.
        myDao = daoSession != null ? daoSession.getFwInfoDao() : null;
    }

	@Override
	public String toString() {
		return "FwInfo{" +
				"id=" + id +
				", model='" + model + '\'' +
				", dvr_ver='" + dvr_ver + '\'' +
				", fileUrlInfos=" + fileUrlInfos +
				", totalLenth=" + totalLenth +
				'}';
	}
}
