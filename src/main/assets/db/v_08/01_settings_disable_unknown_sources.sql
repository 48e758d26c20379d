ALTER TABLE `settings` ADD COLUMN `disable_unknown_sources` INTEGER NOT NULL DEFAULT 0
