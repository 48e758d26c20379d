ALTER TABLE `nuovo_download` ADD COLUMN `download_attempt` INTEGER NOT NULL DEFAULT 1
