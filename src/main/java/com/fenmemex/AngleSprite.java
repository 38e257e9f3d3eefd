/*
 * Draws one frame of a sprite sheet with the OES draw-texture extension. setLayout and setFrame
 * turn a frame index into a crop rectangle inside the texture, held in mTextureIV. draw binds the
 * texture, applies colour, alpha and one of five blend modes, uploads that crop rectangle and
 * draws it at the scaled, offset screen position. The first draw of a texture not yet on the GPU
 * only links it and draws nothing.
 */
package com.fenmemex;

import com.zenvara.touchmusic_en.Tools;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * 2D 精灵<br> 
 * 一个完整的精灵包括一个 AngleSpriteLayout 和一个 AngleVector 作为位置向量
 * 
 * @see AngleAbstractSprite
 */
public class AngleSprite extends AngleAbstractSprite {

	/**
	 * 用于织图透支定位坐标参数, 需要 OES_draw_texture 支持 { roLayout.cropX(+t), roLayout.cropY(+t), roLayout.cropWidth, -roLayout.cropHeight }
	 */
	protected int[] mTextureIV;

	/**
	 * 位于原点的精灵
	 */
	public AngleSprite( AngleSpriteLayout _layout ) {
		super( _layout );
		doInit( 0,0,1F );
	}

	/**
	 * 默认透明度构造 默认透明度(不透明)
	 * 
	 * @param _x 绘图位置 X
	 * @param _y 绘图位置 Y
	 * @param _layout 精灵布局
	 */
	public AngleSprite( int _x, int _y, AngleSpriteLayout _layout ) {
		super( _layout );
		doInit( _x,_y,1F );
	}

	/**
	 * 完整构造
	 * 
	 * @param _x 绘图位置 X
	 * @param _y 绘图位置 Y
	 * @param _alpha 透明度
	 * @param _layout 精灵布局
	 */
	public AngleSprite( int _x,int _y, float _alpha, AngleSpriteLayout _layout ) {
		super( _layout );
		doInit( _x,_y,_alpha );
	}

	private void doInit( int _x,int _y, float _alpha ) {
		// The array must exist before setLayout runs, because setLayout and setFrame write into
		// it.
		mTextureIV = new int[ 4 ];
		setLayout( roLayout );
		mPosition.set( _x,_y );
		this.mAlpha = _alpha;
	}

	@Override
	public void setLayout( AngleSpriteLayout _layout ) {
		super.setLayout( _layout );
		if( roLayout != null ) {
			mTextureIV[ 2 ] = roLayout.roCropWidth;
			mTextureIV[ 3 ] = -roLayout.roCropHeight;
			// Resets the sprite to frame 0 and recomputes all four crop values, so the width and
			// height set just above are overwritten by the flip-aware ones.
			setFrame( 0 );
		}
	}

	@Override
	public void setFrame( int _frame ) {
		// Out-of-range frames are ignored and the previous frame stays shown.
		if( roLayout == null || _frame >= roLayout.roFrameCount ) {
			return;
		}
		roFrame = _frame;
			if( this.mFlipHorizontal ) {
				// Frames are read row by row across mFrameColumns columns. With 4 columns, frame 6
				// is column 2, row 1. A horizontal flip starts at the cell's right edge with a
				// negative width, so the cell is sampled mirrored.
				this.mTextureIV[ 0 ] = roLayout.roCropLeft+roLayout.roCropWidth
							+ ( roFrame % roLayout.mFrameColumns ) * roLayout.roCropWidth;
				this.mTextureIV[ 2 ] = -roLayout.roCropWidth;
			} else {
				this.mTextureIV[ 0 ] = roLayout.roCropLeft
							+ ( roFrame % roLayout.mFrameColumns ) * roLayout.roCropWidth;
				this.mTextureIV[ 2 ] = roLayout.roCropWidth;
			}
	
			if( this.mFlipVertical ) {
				this.mTextureIV[ 1 ] = roLayout.roCropTop
						+ ( roFrame / roLayout.mFrameColumns )
						* roLayout.roCropHeight;
				this.mTextureIV[ 3 ] = roLayout.roCropHeight;
			} else {
				// Unflipped, the rectangle starts at the cell's bottom edge with a negative
				// height; a vertical flip starts at the top with a positive height, so the two
				// read the cell in opposite row order.
				this.mTextureIV[ 1 ] = roLayout.roCropTop+roLayout.roCropHeight
						+ ( roFrame / roLayout.mFrameColumns )
						* roLayout.roCropHeight;
				this.mTextureIV[ 3 ] = -roLayout.roCropHeight;
			}
	}

	@Override
	public void draw( GL10 gl ) {
		
		if( roLayout != null
				&& roLayout.roTexture != null )
		{
			if( roLayout.roTexture.mHWTextureID > -1 ){
				gl.glBindTexture( GL11.GL_TEXTURE_2D,
						roLayout.roTexture.mHWTextureID );
				/////设置颜色与透明度
				gl.glColor4f(mRed, mGreen, mBlue, this.mAlpha);
				////////////设置混合
				if( this.blend == 0 ){
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				}else if( this.blend == 1 ){
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				}else if( this.blend == 2 ){
					gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
				}else if( this.blend == 3 ){
					gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_SRC_COLOR);
				}else if( this.blend == 4 ){
					gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_COLOR, GL10.GL_ONE);
				}
				((GL11) gl)
						.glTexParameteriv( GL11.GL_TEXTURE_2D,
								GL11Ext.GL_TEXTURE_CROP_RECT_OES, mTextureIV,
								0 );
				// glDrawTexfOES uses window coordinates with y up, so y is mirrored against the
				// surface height. With zoom 1.5, scale 1, position (100,200), offsets 0, pivot
				// (10,20), height 40 and surface 800: x = 150 - 15 = 135, y = 800 - (300 - 30 +
				// 60) = 470.
				float zoom=Tools.SCREENBI;
				float scaleW = zoom*this.mScale.mX;
				float scaleH = zoom*this.mScale.mY;
				float tempX = this.mPosition.mX*zoom+AngleUI.OX;
				float tempY = this.mPosition.mY*zoom+AngleUI.OY;
				((GL11Ext) gl).glDrawTexfOES( tempX-roLayout.getPivot( roFrame ).mX*scaleW, AngleSurfaceView.roHeight
						 - ( tempY-roLayout.getPivot( roFrame ).mY*scaleH + roLayout.roHeight*scaleH ), 0, roLayout.roWidth*scaleW, roLayout.roHeight*scaleH );
				
			}else{
				// Linking puts the texture on the GPU; the sprite appears from the next draw on.
				roLayout.roTexture.linkToGL( gl );
			}
		}
	}
}
