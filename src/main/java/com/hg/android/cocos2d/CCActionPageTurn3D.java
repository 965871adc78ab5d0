package com.hg.android.cocos2d;

import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

/**
 * The page-turn action of the page-turn transition.
 */
public class CCActionPageTurn3D {

	/** bends the grid like a page turned from its lower right corner, over a cone */
	public static class CCPageTurn3D extends CCActionGrid.CCGrid3DAction {
		@Override
		public void update(float time) {
			float tt = Math.max(0, time - 0.25f);
			float ay = -100 - tt * tt * 500;
			double theta = Math.PI / 2 - Math.PI / 2 * Math.sqrt(time);
			double sinTheta = Math.sin(theta), cosTheta = Math.cos(theta);

			for (int i = 0; i <= gridSize_.x; i++) {
				for (int j = 0; j <= gridSize_.y; j++) {
					ccGridSize pos = new ccGridSize(i, j);
					ccVertex3F p = originalVertex(pos);
					double big = Math.hypot(p.x, p.y - ay);
					double r = big * sinTheta;
					double beta = Math.asin(p.x / big) / sinTheta;
					double cosBeta = Math.cos(beta);
					p.x = beta <= Math.PI ? (float) (r * Math.sin(beta)) : 0;
					p.y = (float) (big + ay - r * (1 - cosBeta) * sinTheta);
					// kept small and in front, so the bent page is not clipped
					p.z = Math.max(0.5f, (float) (r * (1 - cosBeta) * cosTheta) / 7);
					setVertex(pos, p);
				}
			}
		}
	}
}
