{
  "nullapp_icon_ad": ["com.example.icongame"],
  "nullapp_interstitial_ad": ["com.example.puzzlegame", "com.example.racinggame"],
  "nullapp_more_games_ad": ["com.example.moregames"],
  "eu_message_enabled": true,
  "admob_banner_enabled": false,
  "menu_ad_network": 1,
  "game_enter_ad_network": 3,
  "in_game_ad_network": 2,
  "game_exit_ad_network": 5,
  "menu_exit_ad_network": 0,
  "in_game_ad_frequency": 3,
  "youtube_video_url": "https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3Dgameplay"
}
