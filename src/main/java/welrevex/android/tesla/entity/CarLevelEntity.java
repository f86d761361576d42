/*
 * Describes one car level entirely as text: levelId, levelName, levelImg, the price fields
 * (startPrice, kmPrice, minPrice, waitPrice, farPrice, nightPlusPrice, reserveFee), startKM,
 * nightBegin and nightEnd, plus calPrice and calDistance. Every field is a String behind a plain
 * getter and setter, with no parsing or checks.
 */
package welrevex.android.tesla.entity;

import com.tordavia.android2.base.entity.BaseEntity;

/**
 * Extends BaseEntity, unlike the order and car type classes in this package, which extend
 * BaseApiEntity.
 */
public class CarLevelEntity extends BaseEntity
{
	private String levelId;
	private String levelName;
	/**
	 * Prices and distances are kept as strings, so callers must parse them before any arithmetic.
	 * A value such as "12.5" needs Double.parseDouble, which throws NumberFormatException on
	 * malformed text and NullPointerException on null.
	 */
	private String startPrice;
	private String startKM;
	private String kmPrice;


	private String minPrice;
	private String waitPrice;
	private String farPrice;
	private String nightPlusPrice;
	/**
	 * nightBegin and nightEnd are free text; nothing here fixes their format or checks that they
	 * form a valid range.
	 */
	private String nightBegin;
	private String nightEnd;
	private String reserveFee;


	private String levelImg;
	/**
	 * calPrice and calDistance are only stored here; nothing in this class computes them from the
	 * other price fields.
	 */
	private String calPrice;
	private String calDistance;

	public String getLevelId()
	{
		return levelId;
	}

	public void setLevelId(String levelId)
	{
		this.levelId = levelId;
	}

	public String getLevelName()
	{
		return levelName;
	}

	public void setLevelName(String levelName)
	{
		this.levelName = levelName;
	}

	public String getStartPrice()
	{
		return startPrice;
	}

	public void setStartPrice(String startPrice)
	{
		this.startPrice = startPrice;
	}

	public String getStartKM()
	{
		return startKM;
	}

	public void setStartKM(String startKM)
	{
		this.startKM = startKM;
	}

	public String getKmPrice()
	{
		return kmPrice;
	}

	public void setKmPrice(String kmPrice)
	{
		this.kmPrice = kmPrice;
	}

	public String getMinPrice()
	{
		return minPrice;
	}

	public void setMinPrice(String minPrice)
	{
		this.minPrice = minPrice;
	}

	public String getWaitPrice()
	{
		return waitPrice;
	}

	public void setWaitPrice(String waitPrice)
	{
		this.waitPrice = waitPrice;
	}

	public String getFarPrice()
	{
		return farPrice;
	}

	public void setFarPrice(String farPrice)
	{
		this.farPrice = farPrice;
	}

	public String getNightPlusPrice()
	{
		return nightPlusPrice;
	}

	public void setNightPlusPrice(String nightPlusPrice)
	{
		this.nightPlusPrice = nightPlusPrice;
	}

	public String getNightBegin()
	{
		return nightBegin;
	}

	public void setNightBegin(String nightBegin)
	{
		this.nightBegin = nightBegin;
	}

	public String getNightEnd()
	{
		return nightEnd;
	}

	public void setNightEnd(String nightEnd)
	{
		this.nightEnd = nightEnd;
	}

	public String getReserveFee()
	{
		return reserveFee;
	}

	public void setReserveFee(String reserveFee)
	{
		this.reserveFee = reserveFee;
	}

	public String getLevelImg()
	{
		return levelImg;
	}

	public void setLevelImg(String levelImg)
	{
		this.levelImg = levelImg;
	}

	public String getCalPrice()
	{
		return calPrice;
	}

	public void setCalPrice(String calPrice)
	{
		this.calPrice = calPrice;
	}

	public String getCalDistance()
	{
		return calDistance;
	}

	public void setCalDistance(String calDistance)
	{
		this.calDistance = calDistance;
	}

}
