{"wallpaper_cfg": "http://127.0.0.1:8765/cfg/wallpaper_cfg.json"}
