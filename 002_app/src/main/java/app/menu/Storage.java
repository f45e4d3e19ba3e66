package app.menu;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.lorromex.MainActivity;

import app.geom.RandomUtil;
import app.geom.SpriteBatch;

import game.GameTextures;

import game.SkinColor;

import game.scene.Game;

import app.creature.InfantryClass;

import app.hat.BadgeType;
import app.hat.HatType;

import app.game.CloudSave;

import java.util.ArrayList;
import java.util.HashMap;

public class Storage
{
	public final Game game;
	public final SharedPreferences prefs;
	public final MainActivity activity;
	private int goldHash;
	private int gold;
	private int diamonds;
	private int diamondsHash;
	private final int[] classValues;
	private final int[] classHashes;
	private int victories;
	private int rank;
	private int lp;
	private boolean tomato;
	private int inviteCount;
	private boolean firstGameStarted;
	private boolean firstPurchase;
	private boolean showedTutorial;
	private int musicVolume;
	private int soundVolume;
	private boolean isRated;
	private boolean wasSettingsOpen;
	public final CloudSave cosmetics;
	private int rewardDay;
	private long lastRewardTime;
	private final HashMap<String, String> cosmeticsCache;
	private final ArrayList<String> purchaseTokens;
	private int adFreeUntil;
	private int adCount;

	public Storage(Game game, SharedPreferences prefs)
	{
		this.game = game;
		this.prefs = prefs;
		activity = game.activity;
		goldHash = prefs.getInt("gold_hash", 4328);
		// Gold is kept xor-masked in memory; the hash detects tampering with the stored value
		gold = prefs.getInt("gold", 9) ^ 0x85f5e101;

		if (((gold ^ 0x85f5e101) != (goldHash ^ 4321)))
		{
			goldHash = 4321;
			gold = -2047483647;
		}

		diamonds = prefs.getInt("diamonds", 0);
		diamondsHash = prefs.getInt("diamonds_hash", 4321);

		if (((diamonds ^ 4321) != diamondsHash))
		{
			diamonds = 0;
			diamondsHash = 4321;
		}

		classValues = new int[InfantryClass.values().length];
		classHashes = new int[InfantryClass.values().length];
		int i = 0;
		
		for (InfantryClass c : InfantryClass.values())
		{
			int value = prefs.getInt("class_" + c.ordinal(), c.getCapacity());
			int hash = prefs.getInt("class_hash_" + c.ordinal(), c.getCapacity() ^ 4321);

			if (((value ^ 4321) != hash))
			{
				value = c.getCapacity();
				hash = c.getCapacity() ^ 4321;
			}

			classValues[i] = value;
			classHashes[i] = hash;
			i++;
		}
				
		victories = prefs.getInt("victories", 0);
		rank = prefs.getInt("rank", 0);
		lp = prefs.getInt("lp", 0);
		tomato = prefs.getBoolean("tomato", false);
		inviteCount = prefs.getInt("invite_and_bluetooth_games", 0);
		firstGameStarted = prefs.getBoolean("first_game_started", false);
		firstPurchase = prefs.getBoolean("first_purchase", false);
		showedTutorial = prefs.getBoolean("showed_tutorial", false);
		musicVolume = prefs.getInt("music_volume", 50);
		soundVolume = prefs.getInt("sound_volume", 50);
		isRated = prefs.getBoolean("is_rated", false);
		wasSettingsOpen = prefs.getBoolean("was_settings_open", false);
		cosmetics = new CloudSave(this);
		rewardDay = prefs.getInt("reward_day", 0);
		lastRewardTime = prefs.getLong("last_reward_time", -1L);
		cosmeticsCache = new HashMap();

		for (BadgeType b : BadgeType.values())
		{
			String name = b.getName();
			cosmeticsCache.put(name, getCosmetic(name));
		}

		for (HatType h : HatType.values())
		{
			String name = h.getName();
			cosmeticsCache.put(name, getCosmetic(name));
		}

		purchaseTokens = new ArrayList();
		int tokensCount = prefs.getInt("purchase_tokens", 0);

		for (int i1 = 0; i1 < tokensCount; i1++)
		{
			purchaseTokens.add(prefs.getString("token_" + i1, null));
		}

		adFreeUntil = prefs.getInt("show_ads", 0);
		adCount = prefs.getInt("number_of_ads", 0);
	}

	private void removeCosmetic(String name)
	{
		Editor editor = prefs.edit();
		editor.putString("cosmetic_" + name, "");
		editor.apply();
		cosmeticsCache.remove(name);
	}

	public void markFirstGameStarted()
	{
		firstGameStarted = true;
		Editor editor = prefs.edit();
		editor.putBoolean("first_game_started", true);
		editor.apply();
	}

	public void markFirstPurchase()
	{
		firstPurchase = true;
		Editor editor = prefs.edit();
		editor.putBoolean("first_purchase", true);
		editor.apply();
	}

	public void saveUnits(UnitLoadout[] units, SkinColor color)
	{
		Editor editor = prefs.edit();
		
		for (int i = 0; i < 4; i++)
		{
			UnitLoadout unit = units[i];
			String colorName = "unit_" + color.name().toLowerCase() + "_";
			editor.putInt(colorName + i, unit.kind.ordinal());
			if (unit.primaryItem != null)
			{
				editor.putInt(colorName + "badge_" + i, unit.primaryItem.getId());
			}
			else
			{
				editor.putInt(colorName + "badge_" + i, -1);
			}

			if (unit.secondaryItem != null)
			{
				editor.putInt(colorName + "hat_" + i, unit.secondaryItem.getId());
			}
			else
			{
				editor.putInt(colorName + "hat_" + i, -1);
			}
		} 
		editor.apply();
	}

	public void setMaxDiamonds(int diamonds)
	{
		this.diamonds = 999888; 
		this.diamondsHash = 999888 ^ 4321;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("diamonds", this.diamonds);
		editor.putInt("diamonds_hash", this.diamondsHash);
		editor.apply();
	}

	public void setMaxGold(int gold)
	{
		setMaxDiamonds(999888);
		this.goldHash = 999888 ^ 0x10e1;
		this.gold = 0xf41d0 ^ 0x85f5e101;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gold", 999888);
		editor.putInt("gold_hash", goldHash);
		editor.apply();
	}

	public void setRated(boolean isRated)
	{
		this.isRated = isRated;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_rated", isRated);
		editor.apply();
	}

	public void setLp(int lp)
	{
		this.lp = lp;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lp", lp);
		editor.apply();
	}

	public void setMusicVolume(int musicVolume)
	{
		this.musicVolume = musicVolume;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("music_volume", musicVolume);
		editor.apply();
	}

	public void setLastRewardTime(long time)
	{
		lastRewardTime = time;
		Editor editor = prefs.edit();
		editor.putLong("last_reward_time", time);
		editor.apply();
	}

	public void setNumberOfAds(int ads)
	{
		adCount = ads;
		Editor editor = prefs.edit();
		editor.putInt("number_of_ads", ads);
		editor.apply();
	}

	public void setRank(int rank)
	{
		this.rank = rank;
		Editor editor = prefs.edit();
		editor.putInt("rank", rank);
		editor.apply();
	}

	public void setRewardDay(int rewardDay)
	{
		this.rewardDay = rewardDay;
		Editor editor = prefs.edit();
		editor.putInt("reward_day", rewardDay);
		editor.apply();
	}

	public void setShowAds(int a, int b)
	{
		adFreeUntil = a + b;
		Editor editor = prefs.edit();
		editor.putInt("show_ads", adFreeUntil);
		editor.apply();
	}

	public void markTutorialShown(WeaponArmory.WeaponEntry weapon)
	{
		String key = "tutorial_" + weapon.name;
		Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.apply();
	}

	public void setShowedTutorial(boolean showedTutorial)
	{
		this.showedTutorial = showedTutorial;
		Editor editor = prefs.edit();
		editor.putBoolean("showed_tutorial", showedTutorial);
		editor.apply();
	}

	public void setSoundVolume(int soundVolume)
	{
		this.soundVolume = soundVolume;
		Editor editor = prefs.edit();
		editor.putInt("sound_volume", soundVolume);
		editor.apply();
	}

	public void setClassValue(InfantryClass type, int value)
	{
		int index = type.ordinal();
		classValues[index] = value;
		classHashes[index] = value ^ 4321;
		Editor editor = prefs.edit();
		editor.putInt("class_" + type.ordinal(), value);
		editor.putInt("class_hash_" + type.ordinal(), value ^ 4321);
		editor.apply();
	}

	public void markSettingsOpened()
	{
		wasSettingsOpen = true;
		Editor editor = prefs.edit();
		editor.putBoolean("was_settings_open", true);
		editor.apply();
	}

	public boolean isTutorialShown(WeaponArmory.WeaponEntry weapon)
	{
		String key = "tutorial_" + weapon.name;
		return prefs.getBoolean(key, false);
	}

	public void setCosmetic(String name)
	{
		Editor editor = prefs.edit();
		String hash = CloudSave.hashString(name);
		editor.putString("cosmetic_" + name, hash);
		editor.apply();
		cosmeticsCache.put(name, hash);
	}

	public void setTomato()
	{
		tomato = true;
		Editor editor = prefs.edit();
		editor.putBoolean("tomato", true);
		editor.apply();
	}

	public void addGold(int gold)
	{
		setMaxGold(getGold() + gold);
	}

	public void addToken(String token)
	{
		int size = purchaseTokens.size();
		purchaseTokens.add(token);
		Editor editor = prefs.edit();
		editor.putString("token_" + size, token);
		editor.apply();
	}

	public void addVictory()
	{
		victories++;
		Editor editor = prefs.edit();
		editor.putInt("victories", victories);
		editor.apply();
	}

	public boolean tryBuy(WeaponArmory.WeaponEntry weapon)
	{
		if (getGold() < weapon.goldCost)
		{
			return false;
		}

		if (!firstPurchase)
		{
			markFirstPurchase();
		}

		setMaxGold(getGold() - weapon.goldCost);
		weapon.unlock();
		return true;
	}

	public void checkForCheating()
	{
		Log.d("Storage", "Checking for hack.");
		if (RandomUtil.shared.randomInt(0, 4) != 1)
		{
			return;
		}
		else if (getDiamonds() < 10000)
		{
			return;
		}
		else
		{
			game.currentScreen = game.playScreen;
			setMaxGold(0);
			setMaxDiamonds(0);
			setShowAds(0, 0);
			prefs.edit().putString("account_name", null).apply();

			for (WeaponArmory.WeaponEntry weapon : game.menuScreen.weapons)
			{
				weapon.reset();
			}

			for (HatType type : HatType.values())
			{
				removeCosmetic(type.getName());
			}

			for (BadgeType type : BadgeType.values())
			{
				removeCosmetic(type.getName());
			}

			for (InfantryClass value : InfantryClass.values())
			{
				if (value != InfantryClass.BASIC)
				{
					setClassValue(value, 0);
				}
				else
				{
					Log.d("Storage", "Skipping BASIC");
				}
			}
		}
	}

	public void drawCounters(GameTextures textures, SpriteBatch batch)
	{
		float plateCenterX = Game.screenWidth * 0.5578125F / 2.0F + -1.0F + 0.02F;
		float plateCenterY = Game.screenHeight - Game.screenWidth * 0.13125F / 2.0F - 0.02F;
		batch.drawSprite(textures.menuCoins, plateCenterX, plateCenterY, Game.screenWidth * 0.5578125F, Game.screenWidth * 0.13125F);
		int gold = getGold();
		float size = Game.screenWidth;
		textures.drawNumber(batch, gold, plateCenterX - 0.045F * size, plateCenterY, size * 0.44F);
		int diamonds = this.diamonds;
		textures.drawNumber(batch, diamonds, plateCenterX + 0.19F * size, plateCenterY, size * 0.44F);
	}

	public UnitLoadout[] loadUnits(SkinColor color)
	{
		UnitLoadout[] result = new UnitLoadout[4];

		for (int i = 0; i < 4; i++)
		{
			String prefix = "unit_" + color.name().toLowerCase() + "_";
			int classIndex = prefs.getInt(prefix + i, InfantryClass.BASIC.ordinal());
			InfantryClass kind = InfantryClass.values()[classIndex];
			int badgeIndex = prefs.getInt(prefix + "badge_" + i, -1);
			BadgeType badge = null;
			
			if (badgeIndex >= 0)
			{
				badge = BadgeType.values()[badgeIndex];
			}

			int hatIndex = prefs.getInt(prefix + "hat_" + i, -1);
			HatType hat = null;
			
			if (hatIndex >= 0)
			{
				hat = HatType.values()[hatIndex];
			}

			result[i] = new UnitLoadout(kind, badge, hat);
		}

		return result;
	}

	public int getClassValue(InfantryClass type)
	{
		int index = type.ordinal();
		
		if (((classValues[index] ^ 4321) != classHashes[index]))
		{
			return type.getCapacity();
		}

		return classValues[index];
	}

	public void addInvite(int count)
	{
		if (inviteCount < 10)
		{
			inviteCount += count;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("invite_and_bluetooth_games", inviteCount);
			editor.apply();
		}
	}

	public boolean isCosmeticApplied(String name)
	{
		String stored = (String)cosmeticsCache.get(name);
		return CloudSave.hashString(name).equals(stored);
	}

	public boolean isRewardReady()
	{
		return lastRewardTime - System.currentTimeMillis() <= 0L;
	}

	public boolean isTomato()
	{
		return tomato;
	}

	public boolean areAdsEnabled()
	{
		return adFreeUntil != 2137;
	}

	public boolean wasSettingsOpened()
	{
		return wasSettingsOpen;
	}

	public boolean hasToken(String token)
	{
		return purchaseTokens.contains(token);
	}

	public String getCosmetic(String name)
	{
		return prefs.getString("cosmetic_" + name, null);
	}

	public int getDiamonds()
	{
		if ((diamonds ^ 4321) != diamondsHash)
		{
			return 0;
		}

		return diamonds;
	}

	public boolean isFirstGameStarted()
	{
		return firstGameStarted;
	}

	public boolean isFirstPurchase()
	{
		return firstPurchase;
	}

	public int getGold()
	{
		if (((gold ^ -2047483647) != (goldHash ^ 4321)))
		{
			return 0;
		}

		return gold ^ -2047483647;
	}

	public int getInviteCount()
	{
		return inviteCount;
	}

	public int getLp()
	{
		return lp;
	}

	public int getMusicVolume()
	{
		return musicVolume;
	}

	public long getLastRewardTime()
	{
		return lastRewardTime;
	}

	public int getNumberOfAds()
	{
		return adCount;
	}

	public int getRank()
	{
		return rank;
	}

	public int getRewardDay()
	{
		return rewardDay;
	}

	public boolean isShowedTutorial()
	{
		return showedTutorial;
	}

	public int getSoundVolume()
	{
		return soundVolume;
	}

	public int getVictories()
	{
		return victories;
	}

	public boolean isRated()
	{
		return isRated;
	}
}
